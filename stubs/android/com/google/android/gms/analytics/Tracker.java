package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics library's tracker. It sends nothing: it keeps each hit it is sent, in
 * order, in memory; getHits() reads them (for tests). A hit carries the screen name last set
 * ("&cd") unless it names its own.
 */
public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker() {
    }

    /** Sets the screen name the following hits carry. */
    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit built by HitBuilders.ScreenViewBuilder or HitBuilders.EventBuilder. */
    public synchronized void send(Map<String, String> params) {
        final Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }
}
