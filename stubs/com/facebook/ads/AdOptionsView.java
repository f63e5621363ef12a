/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here: no ad ever loads.
 * Only the members that the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
