// Stand-in for the AdMob SDK, which no registry here serves: only what QuizActivity calls.
package com.google.android.gms.ads;

/**
 * Stand-in: told when a shown full-screen ad is closed.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
