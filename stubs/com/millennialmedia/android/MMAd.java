package com.millennialmedia.android;

/**
 * Stand-in for the Millennial Media SDK's MMAd: the ad that a callback is about.
 */
public interface MMAd {
}
