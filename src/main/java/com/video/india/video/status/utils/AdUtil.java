/*
 * Static helpers that read ad settings from AppUtility preferences and build Google Mobile Ads
 * views on demand. showInterstitial loads an interstitial and shows it from the onAdLoaded
 * callback. showBanner adds a banner AdView to the given container and starts its load.
 */
package com.video.india.video.status.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Google ads as SplashActivity stored them: nothing shows unless IS_GOOGLE_AD is on, and an
 * interstitial is asked for once every COUNTER calls.
 */
public class AdUtil {

    /**
     * Process-wide count of calls since the last request. With COUNTER at 5, calls one to four
     * return early, and the fifth loads an ad and resets this to 0.
     */
    private static int interstitialCalls = 0;

    public static void showInterstitial(Context context) {
        // With ads off, the || short-circuits and the count does not advance. COUNTER is stored as
        // text and parsed here, which throws if it is not a number.
        if (!AppUtility.getBoolean(context, "IS_GOOGLE_AD", false)
                || ++interstitialCalls < Integer.parseInt(AppUtility.getString(context, "COUNTER", "5"))) {
            return;
        }
        interstitialCalls = 0;
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtility.getString(context, "GOOGLE_INT", ""));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showBanner(Context context, RelativeLayout adContainer) {
        if (!AppUtility.getBoolean(context, "IS_GOOGLE_AD", false)) {
            return;
        }
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppUtility.getString(context, "GOOGLE_BANNER", ""));
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
