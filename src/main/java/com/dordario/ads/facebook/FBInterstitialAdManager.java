/*
 * Keeps one Audience Network controller per placement ID in a static map, creating it lazily, and
 * applies destroy or refresh to every controller it holds.
 */
package com.dordario.ads.facebook;

import java.util.HashMap;
import java.util.Map;

public class FBInterstitialAdManager {
    private static Map<String,InterstitialAdController> interstitialAds = new HashMap<String,InterstitialAdController>();

    public static InterstitialAdController getInterstitialAd(String placementId) {
        if(!interstitialAds.containsKey(placementId)) {
            interstitialAds.put(placementId,new InterstitialAdController(placementId));
        }

        return interstitialAds.get(placementId);
    }

    public static void destroyInterstitials() {
        for (Map.Entry<String, InterstitialAdController> entry : interstitialAds.entrySet()) {
            entry.getValue().destroyInterstitial();
        }

        // Clearing the map after destroying means the next lookup builds a new controller rather
        // than returning a destroyed one.
        interstitialAds.clear();
    }

    public static void refreshInterstitials() {
        // Each controller rebuilds its ad only while it is still marked as showing one.
        for (Map.Entry<String, InterstitialAdController> entry : interstitialAds.entrySet()) {
            entry.getValue().refreshInterstitial();
        }
    }
}
