/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here: no ad ever loads.
 * What InterstitialAd and NativeAd share: their listener and a load that never fills.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class UnfilledAd implements Ad {
    AdListener listener;

    /**
     * Reports NO_FILL, on the main thread, to the listener set by then (the app may set it after
     * calling loadAd).
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(UnfilledAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
    }
}
