package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the push messaging library (GCM-shaped); no push server is reached. Registering
 * gives the sender a new random registration id, kept until unregistering forgets it. Messages
 * reach the app's receiver as broadcast intents; getMessageType(Intent) reads their type.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private final Map<String, String> registrationIds = new HashMap<>();

    private GoogleCloudMessaging() {
    }

    /** The push messaging instance of the app. */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** The message type of a received message: its "message_type" extra, "gcm" when absent. */
    public static String getMessageType(Intent intent) {
        final String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }

    /** Registers for messages from these senders; the same id until unregistered. */
    public synchronized String register(String... senderIds) throws IOException {
        final String senders = String.join(",", senderIds);
        String id = registrationIds.get(senders);
        if (id == null) {
            id = senders + ":" + UUID.randomUUID();
            registrationIds.put(senders, id);
        }
        return id;
    }

    /** Unregisters: every registration id is forgotten. */
    public synchronized void unregister() throws IOException {
        registrationIds.clear();
    }
}
