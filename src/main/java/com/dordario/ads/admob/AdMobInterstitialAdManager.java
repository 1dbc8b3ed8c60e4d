/*
 * Caches one AdMob controller per ad unit ID in a static map, creating it on first lookup, so
 * every call with the same ID shares its loaded state.
 */
package com.dordario.ads.admob;

import java.util.HashMap;
import java.util.Map;

public class AdMobInterstitialAdManager
{
    public static Map<String,AdMobInterstitialAdController> interstitialAds = new HashMap<String,AdMobInterstitialAdController>();

    public static AdMobInterstitialAdController getInterstitialAd(String adUnitId) {
        if(!interstitialAds.containsKey(adUnitId)) {
            interstitialAds.put(adUnitId,new AdMobInterstitialAdController(adUnitId));
        }

        return interstitialAds.get(adUnitId);
    }
}
