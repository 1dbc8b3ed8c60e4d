/*
 * Static entry points for Audience Network interstitials: per-placement calls go to the cached
 * controller for that placement ID, created on first use, while destroy and refresh act on every
 * cached controller.
 */
package com.dordario.ads.facebook;

public class FBAudienceNetworkBridge
{
    public static void loadInterstitial(String placementId) {
        FBInterstitialAdManager.getInterstitialAd(placementId).loadInterstitial();
    }

    public static boolean hasInterstitial(String placementId) {
        return FBInterstitialAdManager.getInterstitialAd(placementId).hasInterstitial();
    }

    public static void showInterstitial(String placementId) {
        FBInterstitialAdManager.getInterstitialAd(placementId).showInterstitial();
    }

    public static void destroyInterstitials() {
        FBInterstitialAdManager.destroyInterstitials();
    }

    public static void refreshInterstitials() {
        FBInterstitialAdManager.refreshInterstitials();
    }
}
