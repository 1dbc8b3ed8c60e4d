package com.millennialmedia.android;

/**
 * Stand-in for the Millennial Media SDK's MMException: why a request failed.
 */
public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
