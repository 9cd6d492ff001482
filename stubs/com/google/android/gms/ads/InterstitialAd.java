/*
 * Stand-in for Google Mobile Ads' InterstitialAd: it never loads, so isLoaded stays false and
 * show does nothing; each load is answered "no fill".
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.answer(adListener, () -> {
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
