package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps library's map (a renderer, not rebuilt here). It keeps its markers, its
 * camera target and its UI settings, and shows the markers' titles in MapFragment's placeholder
 * view; a tap on a title calls the info-window click listener with that marker.
 */
public class GoogleMap {

    private final List<h> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget;
    private com.google.android.gms.maps.c.a infoWindowClickListener;
    private LinearLayout view;

    GoogleMap() {
    }

    View createView(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xFFC8E6C9);
        showMarkers();
        return view;
    }

    private void showMarkers() {
        if (view == null) {
            return;
        }
        view.removeAllViews();
        for (final h marker : markers) {
            final TextView title = new TextView(view.getContext());
            title.setText(marker.title);
            title.setTextColor(Color.BLACK);
            title.setPadding(16, 16, 16, 16);
            title.setOnClickListener(v -> {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.a(marker);
                }
            });
            view.addView(title);
        }
    }

    /** Removes every marker. */
    public void b() {
        markers.clear();
        showMarkers();
    }

    /** The map's UI settings. */
    public UiSettings c() {
        return uiSettings;
    }

    /** Moves the camera. */
    public void a(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public h addMarker(MarkerOptions options) {
        final h marker = new h(options.title, options.position);
        markers.add(marker);
        showMarkers();
        return marker;
    }

    /** Sets the listener called when a marker's info window (here: its title) is tapped. */
    public void a(com.google.android.gms.maps.c.a listener) {
        infoWindowClickListener = listener;
    }
}
