/*
 * Treats null, empty and whitespace-only text alike as missing.
 */
package com.beldaza;

/**
 * 工具方法
 */
public class SDKTools {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
