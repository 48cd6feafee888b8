// Stand-in for the AdMob SDK, which no registry here serves: only what QuizActivity calls.
package com.google.android.gms.ads;

/**
 * Stand-in: QuizActivity only declares a field of this type and calls nothing on it.
 */
public class AdView {
}
