package com.google.android.gms.b;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the push messaging library (GCM-shaped); no push server is reached. Registering
 * gives the sender a new random registration id, kept until unregistering forgets it. Messages
 * reach the app's receiver as broadcast intents; a(Intent) reads their type.
 */
public class a {

    private static a instance;

    private final Map<String, String> registrationIds = new HashMap<>();

    private a() {
    }

    /** The push messaging instance of the app. */
    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** The message type of a received message: its "message_type" extra, "gcm" when absent. */
    public static String a(Intent intent) {
        final String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }

    /** Registers for messages from these senders; the same id until unregistered. */
    public synchronized String a(String... senderIds) throws IOException {
        final String senders = String.join(",", senderIds);
        String id = registrationIds.get(senders);
        if (id == null) {
            id = senders + ":" + UUID.randomUUID();
            registrationIds.put(senders, id);
        }
        return id;
    }

    /** Unregisters: every registration id is forgotten. */
    public synchronized void a() throws IOException {
        registrationIds.clear();
    }
}
