/*
 * Stand-in for Google Play services' MessageApi, the wearable message link. It keeps the listeners
 * that are added and not removed; sendMessage plays the paired phone and hands a message to each
 * listener registered at that moment.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class MessageApi {
    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    private final Set<MessageListener> mListeners = new LinkedHashSet<>();

    public void addListener(GoogleApiClient client, MessageListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        mListeners.remove(listener);
    }

    public void sendMessage(String path, byte[] data) {
        for (MessageListener listener : new ArrayList<>(mListeners)) {
            listener.onMessageReceived(new MessageEvent(path, data));
        }
    }
}
