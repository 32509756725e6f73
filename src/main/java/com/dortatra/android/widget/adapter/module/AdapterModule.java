package com.dortatra.android.widget.adapter.module;

/**
 * A module that a MultiAdapter assigns to positions, typed by the adapter it serves.
 */
public interface AdapterModule<A extends AdapterModule.ModuleAdapter> {

    /**
     * Marks an adapter that takes modules.
     */
    interface ModuleAdapter {
    }
}
