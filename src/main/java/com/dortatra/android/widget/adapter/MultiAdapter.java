/*
 * Contract for an adapter that attaches, retrieves and detaches modules by position, with
 * retrieval returning a type chosen by the caller.
 */
package com.dortatra.android.widget.adapter;

import com.dortatra.android.widget.adapter.module.AdapterModule;

public interface MultiAdapter<Adapter extends AdapterModule.ModuleAdapter> {
    void assignModule(AdapterModule<Adapter> module, int position);
    <M> M obtainModule(int position);
    void removeModule(int position);
}
