package com.mixpanel.android.mpmetrics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Mixpanel's MixpanelAPI, one per token. No data leaves the device: events are
 * queued until flush, then logged as the service would receive them; a profile update is logged
 * with the profile that it leaves.
 */
public class MixpanelAPI {
    private static final String TAG = "Mixpanel";
    private static final Map<String, MixpanelAPI> instances = new HashMap<>();
    private static final List<InAppNotification> messagesFromServer = new ArrayList<>();

    private final String token;
    /**
     * Super properties are held in memory only, so they are lost on restart, unlike Mixpanel,
     * which persists them.
     */
    private final JSONObject superProperties = new JSONObject();
    private final List<JSONObject> queue = new ArrayList<>();
    private final People people = new People();
    /**
     * Each new instance gets a fresh random id, whereas Mixpanel keeps the distinct id across
     * launches in the app's stored preferences.
     */
    private String distinctId = UUID.randomUUID().toString();

    private MixpanelAPI(String token) {
        this.token = token;
    }

    public static MixpanelAPI getInstance(Context context, String token) {
        if (!instances.containsKey(token)) {
            instances.put(token, new MixpanelAPI(token));
        }
        return instances.get(token);
    }

    /** Mixpanel's server has an in-app message pending; called only by tests and the start example. */
    public static void queueInAppMessageFromServer(String body) {
        messagesFromServer.add(new InAppNotification(body));
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void track(String event, JSONObject properties) {
        try {
            JSONObject all = copy(properties, copy(superProperties, new JSONObject(), false), false);
            // Only distinct_id and token are added here, while Mixpanel also adds automatic
            // properties such as the event time and device details.
            all.put("distinct_id", distinctId).put("token", token);
            queue.add(new JSONObject().put("event", event).put("properties", all));
        } catch (JSONException e) {
            Log.e(TAG, "track " + event, e);
        }
    }

    public void flush() {
        for (JSONObject event : queue) {
            Log.i(TAG, "sent " + event);
        }
        queue.clear();
    }

    public void registerSuperProperties(JSONObject properties) {
        copy(properties, superProperties, false);
        Log.i(TAG, "super properties " + superProperties);
    }

    public void registerSuperPropertiesOnce(JSONObject properties) {
        copy(properties, superProperties, true);
        Log.i(TAG, "super properties " + superProperties);
    }

    public People getPeople() {
        return people;
    }

    /** Copies each property into to; with once, only those that to does not have yet. */
    private static JSONObject copy(JSONObject from, JSONObject to, boolean once) {
        for (Iterator<String> names = from.keys(); names.hasNext(); ) {
            String name = names.next();
            try {
                if (!once || !to.has(name)) {
                    to.put(name, from.opt(name));
                }
            } catch (JSONException e) {
                Log.e(TAG, "property " + name, e);
            }
        }
        return to;
    }

    public class People {
        private final JSONObject profile = new JSONObject();
        private String peopleDistinctId;

        public void identify(String distinctId) {
            peopleDistinctId = distinctId;
        }

        public void set(String name, Object value) {
            try {
                set(new JSONObject().put(name, value));
            } catch (JSONException e) {
                Log.e(TAG, "set " + name, e);
            }
        }

        public void set(JSONObject properties) {
            copy(properties, profile, false);
            update("$set", properties);
        }

        public void setOnce(JSONObject properties) {
            copy(properties, profile, true);
            update("$set_once", properties);
        }

        public void increment(String name, double increment) {
            try {
                profile.put(name, profile.optDouble(name, 0) + increment);
                update("$add", new JSONObject().put(name, increment));
            } catch (JSONException e) {
                Log.e(TAG, "increment " + name, e);
            }
        }

        public void trackCharge(double amount, JSONObject properties) {
            try {
                JSONObject transaction = properties == null ? new JSONObject() : copy(properties, new JSONObject(), false);
                // $time is epoch milliseconds here, while Mixpanel sends a formatted UTC date
                // string.
                transaction.put("$amount", amount).put("$time", System.currentTimeMillis());
                JSONArray transactions = profile.optJSONArray("$transactions");
                profile.put("$transactions", (transactions == null ? new JSONArray() : transactions).put(transaction));
                update("$append", new JSONObject().put("$transactions", transaction));
            } catch (JSONException e) {
                Log.e(TAG, "trackCharge " + amount, e);
            }
        }

        /**
         * This only logs, whereas Mixpanel registers the device for push messages with this sender
         * id.
         */
        public void initPushHandling(String senderId) {
            Log.i(TAG, "push handling set up with sender id " + senderId);
        }

        public InAppNotification getNotificationIfAvailable() {
            return messagesFromServer.isEmpty() ? null : messagesFromServer.get(0);
        }

        /**
         * Nothing is drawn over parent, whereas Mixpanel shows the message on screen.
         */
        public void showGivenNotification(InAppNotification notification, Activity parent) {
            if (notification != null) {
                Log.i(TAG, "in-app message " + notification + " shown over " + parent);
            }
        }

        public void trackNotificationSeen(InAppNotification notification) {
            if (notification != null && messagesFromServer.remove(notification)) {
                Log.i(TAG, "in-app message " + notification + " seen");
            }
        }

        private void update(String operation, JSONObject values) {
            Log.i(TAG, "people " + peopleDistinctId + " " + operation + " " + values + " -> " + profile);
        }
    }
}
