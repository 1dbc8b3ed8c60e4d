package com.mixpanel.android.mpmetrics;

/**
 * Stand-in for Mixpanel's InAppNotification: a message that Mixpanel's server has for the user.
 */
public class InAppNotification {
    private final String body;

    public InAppNotification(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "\"" + body + "\"";
    }
}
