// Stand-in for the AdMob SDK, which no registry here serves: only what QuizActivity calls.
package com.google.android.gms.ads;

/**
 * Stand-in: an ad request carries nothing, since there is no ad network here.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
