/*
 * Static entry points that fetch, or create on first use, the AdMob controller for an ad unit ID
 * and pass load, availability and show calls to it.
 */
package com.dordario.ads.admob;

public class AdMobBridge
{
    public static void loadInterstitial(String adUnitId) {
        AdMobInterstitialAdManager.getInterstitialAd(adUnitId).loadInterstitial();
    }

    public static boolean hasInterstitial(String adUnitId) {
        return AdMobInterstitialAdManager.getInterstitialAd(adUnitId).hasInterstitial();
    }

    public static void showInterstitial(String adUnitId) {
        AdMobInterstitialAdManager.getInterstitialAd(adUnitId).showInterstitial();
    }
}
