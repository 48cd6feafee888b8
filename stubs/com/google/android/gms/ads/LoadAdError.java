// Stand-in for the AdMob SDK, which no registry here serves: only what QuizActivity calls.
package com.google.android.gms.ads;

/**
 * Stand-in: why no ad was loaded.
 */
public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
