/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here: no ad ever loads.
 * Only the members that the app calls.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends UnfilledAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
