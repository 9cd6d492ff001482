/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAd: the assets the app shows. The stand-in
 * service fills no request, so none is ever made.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public interface UnifiedNativeAd {

    String getHeadline();

    String getBody();

    String getCallToAction();

    Image getIcon();

    String getPrice();

    String getStore();

    Double getStarRating();

    String getAdvertiser();

    interface Image {
        Drawable getDrawable();
    }

    interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
