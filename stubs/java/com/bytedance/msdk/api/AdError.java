/** Stand-in for the GroMore ad SDK (not available here): an ad load or show error. */
package com.bytedance.msdk.api;

public class AdError {
    public static final int ERROR_CODE_EMPTY_AD_UNIT_ID = 40001;
    public static final int ERROR_CODE_NOT_READY = 40002;
    public static final int ERROR_CODE_NO_CONTAINER = 40003;

    public int code;
    public String message;
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this(code, message, code, message);
    }

    public AdError(int code, String message, int thirdSdkErrorCode, String thirdSdkErrorMessage) {
        this.code = code;
        this.message = message;
        this.thirdSdkErrorCode = thirdSdkErrorCode;
        this.thirdSdkErrorMessage = thirdSdkErrorMessage;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "', thirdSdkErrorCode="
                + thirdSdkErrorCode + ", thirdSdkErrorMessage='" + thirdSdkErrorMessage + "'}";
    }
}
