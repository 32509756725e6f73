package com.dortatra.android.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortatra.android.fragment.annotation.ClickableViews;
import com.dortatra.android.fragment.annotation.ContentView;
import com.dortatra.android.fragment.annotation.InjectView;
import com.dortatra.android.fragment.annotation.MenuOptions;
import com.dortatra.android.support.application.util.Annotations;

import java.lang.reflect.Field;

/**
 * A fragment set up by its annotations, looked up on its class and its superclasses:
 * {@link ContentView} gives the view, {@link InjectView} fields get their views and the
 * {@link ClickableViews} report clicks to {@link #onViewClick} (both inside
 * {@link #onViewCreated}), {@link MenuOptions} fills the options menu.
 */
public abstract class BaseFragment extends Fragment {

	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onViewClick(v, v.getId());
		}
	};

	private MenuOptions mMenuOptions;

	protected ActionBar getActionBar() {
		return getActivity().getActionBar();
	}

	protected String obtainString(int resId) {
		return getString(resId);
	}

	/**
	 * Called for a click on a view named by {@link ClickableViews}; returns whether it was handled.
	 */
	protected boolean onViewClick(View v, int viewId) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuOptions = Annotations.obtainAnnotationFrom(getClass(), MenuOptions.class);
		if (mMenuOptions != null) {
			setHasOptionsMenu(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (mMenuOptions != null) {
			inflater.inflate(mMenuOptions.value(), menu);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ContentView contentView = Annotations.obtainAnnotationFrom(getClass(), ContentView.class);
		return contentView != null ? inflater.inflate(contentView.value(), container, false) : null;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Annotations.iterateFields(getClass(), new Annotations.FieldProcessor() {
			@Override
			public void onProcessField(Field field, String fieldName) {
				InjectView injectView = field.getAnnotation(InjectView.class);
				if (injectView != null) {
					field.setAccessible(true);
					try {
						field.set(BaseFragment.this, view.findViewById(injectView.value()));
					}
					catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}, true);
		ClickableViews clickableViews = Annotations.obtainAnnotationFrom(getClass(), ClickableViews.class);
		if (clickableViews != null) {
			for (int id : clickableViews.value()) {
				view.findViewById(id).setOnClickListener(mClickListener);
			}
		}
	}
}
