/*
 * Stand-in for Google Play services' Wearable entry point: the API token that the client is built
 * with and the one message link that MainActivity listens on.
 */
package com.google.android.gms.wearable;

public class Wearable {
    public static final Object API = new Object();

    public static final MessageApi MessageApi = new MessageApi();
}
