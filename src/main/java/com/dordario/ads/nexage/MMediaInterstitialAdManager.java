/*
 * Lazily creates and caches one interstitial controller per placement id in a static map, so
 * repeated calls with the same id share its loaded state.
 */
package com.dordario.ads.nexage;

import java.util.HashMap;
import java.util.Map;

public class MMediaInterstitialAdManager {

    private static Map<String, MMediaInterstitialAdController> mMediaInterstitials = new HashMap<>();

    public static MMediaInterstitialAdController getInterstitial(String apId) {
        if (!mMediaInterstitials.containsKey(apId)) mMediaInterstitials.put(apId, new MMediaInterstitialAdController(apId));
        return mMediaInterstitials.get(apId);
    }
}
