package com.google.android.gms.maps;

/**
 * Stand-in for the maps library's UI settings (GoogleMap.getUiSettings()). Each call turns one of the map's
 * controls off; the placeholder map shows no controls, so there is nothing to turn off.
 */
public class UiSettings {

    UiSettings() {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
