package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps library's map (a renderer, not rebuilt here). It keeps its markers, its
 * camera target and its UI settings, and shows the markers' titles in MapFragment's placeholder
 * view; a tap on a title calls the info-window click listener with that marker.
 */
public class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget;
    private OnInfoWindowClickListener infoWindowClickListener;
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
        for (final Marker marker : markers) {
            final TextView title = new TextView(view.getContext());
            title.setText(marker.title);
            title.setTextColor(Color.BLACK);
            title.setPadding(16, 16, 16, 16);
            title.setOnClickListener(v -> {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            });
            view.addView(title);
        }
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        showMarkers();
    }

    /** The map's UI settings. */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Moves the camera. */
    public void a(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.title, options.position);
        markers.add(marker);
        showMarkers();
        return marker;
    }

    /** Sets the listener called when a marker's info window (here: its title) is tapped. */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Stand-in for the maps library's info-window click listener (setOnInfoWindowClickListener). */
    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }
}
