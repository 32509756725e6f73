package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's hit builders: d.a builds a screen view hit, d.b an event
 * hit. A hit is a map of parameters ("&t" type, "&ec" category, "&ea" action, "&el" label, ...).
 */
public class d {

    private d() {
    }

    /** Screen view hit builder. */
    public static class a {

        public Map<String, String> a() {
            final Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    /** Event hit builder. */
    public static class b {

        private final Map<String, String> params = new HashMap<>();

        public b() {
            params.put("&t", "event");
        }

        /** Sets the category. */
        public b a(String category) {
            return a("&ec", category);
        }

        /** Sets the action. */
        public b b(String action) {
            return a("&ea", action);
        }

        /** Sets the label. */
        public b c(String label) {
            return a("&el", label);
        }

        /** Sets a parameter by its name. */
        public b a(String name, String value) {
            params.put(name, value);
            return this;
        }

        /** The hit. */
        public Map<String, String> a() {
            return new HashMap<>(params);
        }
    }
}
