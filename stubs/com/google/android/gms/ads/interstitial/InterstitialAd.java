// Stand-in for the AdMob SDK, which no registry here serves: only what QuizActivity calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in: there is no ad network here, so a load reports that no ad was filled. Only a test's
 * own call to setFillForTest makes it hand out an ad, whose first show runs the dismiss callback as
 * a closed ad would; a shown ad is spent, and showing it again closes nothing.
 */
public class InterstitialAd {

    private static final int ERROR_CODE_NO_FILL = 3;
    private static boolean fill = false;

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown = false;

    private InterstitialAd() {
    }

    public static void setFillForTest(boolean fillAds) {
        fill = fillAds;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        if (fill) {
            // The stub calls back at once, inside load. The SDK's load returns first and calls
            // back later, after a network request.
            loadCallback.onAdLoaded(new InterstitialAd());
        } else {
            loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show."));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        if (!shown && fullScreenContentCallback != null) {
            shown = true;
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
