/** Stand-in for the Shumei anti-fraud SDK (not available here): create() makes a device id once; before it the id is "". */
package com.ishumei.smantifraud;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class SmAntiFraud {
    private static final String TAG = "ShumeiStub";
    private static String deviceId = "";

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }

    public static synchronized void create(Context context, SmOption option) {
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "create organization=" + (option == null ? null : option.organization)
                + " appId=" + (option == null ? null : option.appId)
                + " publicKey set=" + (option != null && option.publicKey != null) + " deviceId=" + deviceId);
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }
}
