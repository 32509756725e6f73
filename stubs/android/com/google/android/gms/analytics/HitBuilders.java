package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's hit builders: ScreenViewBuilder builds a screen view hit,
 * EventBuilder an event hit. A hit is a map of parameters ("&t" type, "&ec" category, "&ea" action, "&el" label, ...).
 */
public class HitBuilders {

    private HitBuilders() {
    }

    /** Screen view hit builder. */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            final Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    /** Event hit builder. */
    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        /** Sets the category. */
        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        /** Sets the action. */
        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        /** Sets the label. */
        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        /** Sets a parameter by its name. */
        public EventBuilder set(String name, String value) {
            params.put(name, value);
            return this;
        }

        /** The hit. */
        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
