package com.dortatra.android.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatra.android.fragment.annotation.AdapterViewOptions;
import com.dortatra.android.support.application.util.Annotations;

/**
 * A fragment whose view is an adapter view (id {@code android.R.id.list} unless it has its own)
 * in a FrameLayout, with the {@link AdapterViewOptions} empty text shown while it is empty; its
 * item clicks come to {@link #onItemClick}.
 */
public abstract class ListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private AdapterView<?> mAdapterView;

	/**
	 * Creates the adapter view; a ListView unless overridden.
	 */
	protected AdapterView<?> onCreateAdapterView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		return new ListView(inflater.getContext());
	}

	/**
	 * Called from {@link #onViewCreated(View, Bundle)} once the views are injected.
	 */
	protected void onViewCreated(View view, AdapterView<?> adapterView, Bundle savedState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		mAdapterView = onCreateAdapterView(inflater, root, savedInstanceState);
		if (mAdapterView.getId() == View.NO_ID) {
			mAdapterView.setId(android.R.id.list);
		}
		root.addView(mAdapterView);
		AdapterViewOptions options = Annotations.obtainAnnotationFrom(getClass(), AdapterViewOptions.class);
		if (options != null) {
			TextView emptyView = new TextView(inflater.getContext());
			emptyView.setId(android.R.id.empty);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setText(options.emptyText());
			root.addView(emptyView);
			mAdapterView.setEmptyView(emptyView);
		}
		mAdapterView.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewCreated(view, mAdapterView, savedInstanceState);
	}
}
