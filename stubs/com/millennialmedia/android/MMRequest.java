package com.millennialmedia.android;

/**
 * Stand-in for the Millennial Media SDK's MMRequest: a plain request with no targeting.
 */
public class MMRequest {
}
