/*
 * Shows a PositionPicker on this fragment's view, seeded with the position that newInstance packed
 * into the arguments. When a position is chosen, it goes to the activity's form fragment and the
 * screen goes back; confirming also goes back.
 */
package sk.cyvera.thapir.fragment;

import android.os.Bundle;
import android.view.View;

import com.dortatra.android.fragment.BaseFragment;
import com.dortatra.android.fragment.annotation.ClickableViews;
import com.dortatra.android.fragment.annotation.ContentView;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.app.AddEventActivity;
import sk.cyvera.thapir.fragment.factory.AddEventFragmentFactory;
import sk.cyvera.thapir.model.Position;
import sk.cyvera.thapir.search.PositionPicker;

@ClickableViews(R.id.Layout_Position_ImageButton_Clear)
@ContentView(R.layout.fragment_add_event_position)
public class AddEventPositionFragment extends BaseFragment implements PositionPicker.Listener {
	
	public static AddEventPositionFragment newInstance(Position position) {
		AddEventPositionFragment fragment = new AddEventPositionFragment();
		fragment.setArguments(AddEventFragmentFactory.packPosition(position));
		return fragment;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PositionPicker picker = new PositionPicker(view);
		picker.setListener(this);
		Position position = AddEventFragmentFactory.unpackPosition(getArguments());
		// With no packed position the picker keeps its own starting state.
		if (position != null)
			picker.setPosition(position);
	}
	
	@Override
	public final void onConfirm() {
		getActivity().onBackPressed();
	}
	
	/**
	 * Goes back only when the form fragment is found, so the picker stays open if there is no
	 * form.
	 */
	@Override
	public final void onPositionSelected(Position position) {
		AddEventActivity activity = (AddEventActivity)getActivity();
		if (activity != null) {
			AddEventFormFragment formFragment = activity.getFormFragment();
			if (formFragment != null) {
				formFragment.setPosition(position);
				getActivity().onBackPressed();
			}
		}
	}

}
