package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's Ad: the ad that a callback is about.
 */
public interface Ad {
}
