/*
 * Hashes a string with SHA-1 and returns the digest as lowercase hex, two characters per byte.
 */
package com.beldaza.sdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    private static String toHex(byte[] buffer) {
        String hex = "";
        String digits = "";
        for(int n=0;n<buffer.length;n++) {
            // Masking with 0xFF turns a signed byte into 0–255: byte -1 gives "ff", and byte 10
            // gives "a", which the next line pads to "0a".
            digits = Integer.toHexString(buffer[n] & 0XFF);
            hex = hex + ((digits.length()==1)? "0"+digits :digits);
        }
        return hex;
    }

    public static String getSHA(String str) {
        MessageDigest md = null;
        try {
            md  = MessageDigest.getInstance("SHA-1");
            md.update(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHex(md.digest());
    }
}
