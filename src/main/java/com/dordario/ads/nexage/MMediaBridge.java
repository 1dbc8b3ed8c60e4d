/*
 * Static entry points that pass load, availability and show calls for a placement id to the single
 * controller the manager keeps for that id, creating it on first use.
 */
package com.dordario.ads.nexage;

public class MMediaBridge {
    public static void loadInterstitial(String apId) {
        MMediaInterstitialAdManager.getInterstitial(apId).loadInterstitial();
    }

    public static boolean hasInterstitial(String apId) {
        return MMediaInterstitialAdManager.getInterstitial(apId).hasInterstitial();
    }

    public static void showInterstitial(String apId) {
        MMediaInterstitialAdManager.getInterstitial(apId).showInterstitial();
    }
}
