// Stand-in for the ad SDK's LoadAdError: a code plus a message.
package com.google.android.gms.ads;

public class LoadAdError {

    /** Code used when a request returns no ad (the only failure this stand-in produces). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    private LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
