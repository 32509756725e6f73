package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the maps library's map fragment (a renderer, not rebuilt here). Inflatable from a
 * layout; its view is a plain placeholder that lists the title of each marker on its map, and a tap
 * on a title calls the map's info-window click listener.
 */
public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.createView(inflater.getContext());
    }

    /** The map shown by this fragment. */
    public GoogleMap getMap() {
        return map;
    }
}
