/*
 * Static bridge, called with plain strings and numbers, that forwards event tracking, super
 * properties and people profile updates to one shared MixpanelAPI instance. setToken must run
 * first, because every other public call goes through the mixpanel field, and the token it uses is
 * picked from the app's debuggable flag. JSON arguments arrive as strings and are parsed here; a
 * parse failure is logged and the call is dropped. Numeric people updates go through double and
 * are rounded to two decimals. A distinct id is built once, from the Wi-Fi MAC or from Mixpanel's
 * own id, and kept in shared preferences.
 */
package com.dordario.mixpanel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.mixpanel.android.mpmetrics.InAppNotification;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelBridge {

    private static final String LOG_TAG = "MixpanelBridge";

    private static final String PROD_TOKEN = "YOUR_MIXPANEL_PROD_TOKEN";
    private static final String DEV_TOKEN = "YOUR_MIXPANEL_DEV_TOKEN";

    /**
     * Both names get the log tag as a prefix, which gives the file "MixpanelBridge.MixpanelBridge"
     * and the key "MixpanelBridge.DistinctId".
     */
    private static final String SHARED_PREFERENCES_FILE_NAME = LOG_TAG + ".MixpanelBridge";
    private static final String DISTINCT_ID_KEY = LOG_TAG + ".DistinctId";
    // From Android 6 on, every device reports this fixed Wi-Fi MAC to apps.
    private static final String UNREADABLE_MAC_ADDRESS = "02:00:00:00:00:00";

    private static MixpanelAPI mixpanel;

    public static void setToken(String token) {
        mixpanel = MixpanelAPI.getInstance(getActivity(), getBuildSpecificToken());
    }

    // =============================================================================================
    // MixpanelAPI Events
    // =============================================================================================

    public static String eventsGetDistinctId() {
        // The first call creates and persists the id, and later calls return the stored value
        // unchanged.
        return generateDistinctId();
    }

    public static void eventsIdentify(String distinctId) {
        mixpanel.identify(distinctId);
    }

    public static void eventsTrack(String event, String propertiesJSONString) {
        try {
            JSONObject propertiesJSON = new JSONObject(propertiesJSONString);
            // flush is called after every track, so queued events are pushed out without waiting
            // for the library's own upload timer.
            mixpanel.track(event, propertiesJSON);
            mixpanel.flush();
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Unable to decode json string for eventsTrack");
            e.printStackTrace();
        }
    }

    public static void eventsRegisterSuperProperties(String propertiesJSONString) {
        try {
            JSONObject propertiesJSON = new JSONObject(propertiesJSONString);
            mixpanel.registerSuperProperties(propertiesJSON);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Unable to decode json string for eventsRegisterSuperProperties");
            e.printStackTrace();
        }
    }

    public static void eventsRegisterSuperPropertiesOnce(String propertiesJSONString) {
        try {
            JSONObject propertiesJSON = new JSONObject(propertiesJSONString);
            // Unlike eventsRegisterSuperProperties, keys that are already registered keep their
            // existing values.
            mixpanel.registerSuperPropertiesOnce(propertiesJSON);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Unable to decode json string for eventsRegisterSuperPropertiesOnce");
            e.printStackTrace();
        }
    }

    // =============================================================================================
    // MixpanelAPI People
    // =============================================================================================

    public static void peopleIdentify(String distinctId) {
        mixpanel.getPeople().identify(distinctId);
        // Besides identifying the profile, the id is also written as a $Id property so it appears
        // on the profile itself.
        mixpanel.getPeople().set("$Id", distinctId);
    }

    public static void peopleSet(String propertiesJSONString) {
        try {
            JSONObject propertiesJSON = new JSONObject(propertiesJSONString);
            mixpanel.getPeople().set(propertiesJSON);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Unable to decode json string for peopleSet");
            e.printStackTrace();
        }
    }

    public static void peopleSetOnce(String propertiesJSONString) {
        try {
            JSONObject propertiesJSON = new JSONObject(propertiesJSONString);
            mixpanel.getPeople().setOnce(propertiesJSON);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Unable to decode json string for peopleSetOnce");
            e.printStackTrace();
        }
    }

    public static void peopleInitPushHandling(String projectNumber) {
        mixpanel.getPeople().initPushHandling(projectNumber);
    }

    /**
     * The int and float entry points both widen the amount to double and share the rounding path
     * in peopleIncrement.
     */
    public static void peopleIncrementInt(String property, int amount) {
        peopleIncrement(property, amount);
    }

    public static void peopleIncrementFloat(String property, float amount) {
        peopleIncrement(property, amount);
    }

    public static void peopleTrackChargeInt(int amount) {
        peopleTrackCharge(amount);
    }

    public static void peopleTrackChargeFloat(float amount) {
        peopleTrackCharge(amount);
    }

    public static void showNotificationIfAvailable(){
        MixpanelAPI.People p = mixpanel.getPeople();
        // The same notification object is shown on the current Unity activity and then reported as
        // seen.
        InAppNotification notification = p.getNotificationIfAvailable();
        p.showGivenNotification(notification, getActivity());
        p.trackNotificationSeen(notification);
    }

    private static void peopleIncrement(String property, double amount) {
        // The amount is rounded to two decimals first, so an increment of 3.14159 is sent as 3.14.
        mixpanel.getPeople().increment(property, roundOff(amount, 2));
    }

    private static void peopleTrackCharge(double amount) {
        // No extra properties are attached to the charge, and 9.999 is recorded as 10.0 because
        // the third decimal rounds up.
        mixpanel.getPeople().trackCharge(roundOff(amount, 2), null);
    }

    private static Activity getActivity() {
        // getActivity and getContext both return Unity's current activity.
        return UnityPlayer.currentActivity;
    }

    private static Context getContext() {
        return UnityPlayer.currentActivity;
    }

    private static boolean isDevelopmentBuild() {
        // A set FLAG_DEBUGGABLE bit marks a debug build, and getBuildSpecificToken then selects
        // DEV_TOKEN.
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static String getBuildSpecificToken() {
        return isDevelopmentBuild() ? DEV_TOKEN : PROD_TOKEN;
    }

    private static String generateDistinctId() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        String distinctId = sharedPreferences.getString(DISTINCT_ID_KEY, null);

        // A stored id skips the whole lookup, so Wi-Fi is only consulted until an id has been
        // saved.
        if(distinctId == null) {
            WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                distinctId = wifiManager.getConnectionInfo().getMacAddress(); // Wifi MAC of the device
            } else {
                // Wifi is turned off, so it is enabled to read the mac address and turned off again.
                wifiManager.setWifiEnabled(true);
                distinctId = wifiManager.getConnectionInfo().getMacAddress();
                wifiManager.setWifiEnabled(false);
            }

            // If the mac address can't be read, fall back to the anonymous id provided by Mixpanel.
            if(distinctId == null || UNREADABLE_MAC_ADDRESS.equals(distinctId)) {
                distinctId = mixpanel.getDistinctId();
            }

            // Whichever id was chosen, MAC or Mixpanel's, is committed synchronously so that the
            // next call reads it back.
            SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
            preferencesEditor.putString(DISTINCT_ID_KEY, distinctId);
            preferencesEditor.commit();
        }

        return distinctId;
    }

    private static double roundOff(double value, int decimalPlace) {
        // BigDecimal(double) keeps the exact binary value, so a decimal half that is stored
        // slightly low rounds down: 2.675 becomes 2.67, while the exactly representable 2.125
        // becomes 2.13.
        BigDecimal bd = new BigDecimal(value).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        Log.d("Unity", "Double Value:" + Double.toString(bd.doubleValue()));
        return bd.doubleValue();
    }
}
