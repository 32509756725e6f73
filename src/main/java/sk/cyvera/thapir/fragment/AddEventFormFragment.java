/*
 * Collects a new event's name, start and end times, position and description, optionally prefilled
 * from AddEventData. Tapping or focusing a time field opens DateTimePickerDialog seeded with the
 * stored Date and tagged with the field's ID. On OK, DateTimeSetListener routes that ID to
 * onDateTimeSelected, which updates both the Date and the field text. The position field asks
 * AddEventActivity for its picker, which returns the choice through setPosition. Each text change
 * rechecks whether all fields are filled and tells the activity only when that changes.
 */
package sk.cyvera.thapir.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.dortatra.android.dialog.manage.DialogManager;
import com.dortatra.android.fragment.BaseFragment;
import com.dortatra.android.fragment.annotation.ClickableViews;
import com.dortatra.android.fragment.annotation.ContentView;
import com.dortatra.android.fragment.annotation.InjectView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.app.AddEventActivity;
import sk.cyvera.thapir.dialog.DateTimePickerDialog;
import sk.cyvera.thapir.model.AddEventData;
import sk.cyvera.thapir.model.Position;

@ClickableViews({
	R.id.Fragment_AddEvent_Form_EditText_StartTime,
	R.id.Fragment_AddEvent_Form_EditText_EndTime,
	R.id.Fragment_AddEvent_Form_EditText_Position
})
@ContentView(R.layout.fragment_add_event_form)
public class AddEventFormFragment extends BaseFragment {
	
	private static final String ARG_EVENT_DATA = "AddEventFormFragment.Bundle.EventData";
	private static final String STATE_POSITION = "AddEventFormFragment.State.Position";
	private static final String STATE_START_DATE = "AddEventFormFragment.State.StartDate";
	private static final String STATE_END_DATE = "AddEventFormFragment.State.EndDate";
	
	private DialogManager dialogManager;
	private Resources resources;
	
	// Last value reported to the activity; starting at false means nothing is sent until every
	// field is filled.
	private boolean allFieldsFilled = false;
	private Position position = null;
	
	// Both start at creation time and are replaced by prefilled data, saved state or picker
	// choices.
	private Date startDate = new Date();
	private Date endDate = new Date();
	
	private static String padNumber(int number) {
		// Pads to two digits for the time part: 7 gives "07", 12 stays "12".
		return number < 10 ? "0" + Integer.toString(number) : Integer.toString(number);
	}
	
	private static Date getDateTime(DatePicker datePicker, TimePicker timePicker) {
		int year = datePicker.getYear();
		int month = datePicker.getMonth();
		int day = datePicker.getDayOfMonth();
		int hour = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		// DatePicker months are 0-based like GregorianCalendar's, so they pass unchanged; seconds
		// are zero and the default time zone applies.
		Calendar calendar = new GregorianCalendar(year, month, day, hour, minute);
		return calendar.getTime();
	}
	
	/**
	 * Creates new instance of AddEventFormFragment.
	 * 
	 * @param eventData Data of an event to be inserted into input fields. Can be null.
	 */
	public static AddEventFormFragment newInstance(AddEventData eventData) {
		AddEventFormFragment fragment = new AddEventFormFragment();
		// With no data no arguments are set, and onViewCreated then finds getArguments null and
		// leaves the form empty.
		if (eventData != null) {
			Bundle args = new Bundle();
			args.putParcelable(ARG_EVENT_DATA, eventData);
			fragment.setArguments(args);
		}
		return fragment;
	}
	
	private static void setViewDisabled(View view, boolean disabled) {
		// Null-safe, so the fields can be toggled before the views are injected.
		if (view != null)
			view.setEnabled(!disabled);
	}
	
	/**
	 * Fills a given EditText with given date's components.
	 * 
	 * @param textView A text view to be filled.
	 * @param datePicker Date picker
	 */
	private void setDateTimeText(EditText textView, DatePicker datePicker, TimePicker timePicker) {
		// Picker months are 0-based, so 1 is added for display. Hour and minute go to the format
		// as padded strings, so 9:05 becomes "09" and "05".
		final int month = datePicker.getMonth() + 1;
		final int day = datePicker.getDayOfMonth();
		final int year = datePicker.getYear();
		final String hour = padNumber(timePicker.getCurrentHour());
		final String minute = padNumber(timePicker.getCurrentMinute());
		textView.setText(resources.getString(R.string.AddEvent_Form_Format_DateTime, month, day, year, hour, minute));
	}
	
	/**
	 * Fills a given EditText with given date's components.
	 * 
	 * @param textView A text view to be filled.
	 * @param date Date
	 */
	private void setDateText(EditText textView, Date date) {
		// A missing date clears the field, so the time shows as empty and fails validation.
		if (date == null) {
			textView.setText("");
		} else {
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			final int month = calendar.get(Calendar.MONTH) + 1;
			final int day = calendar.get(Calendar.DAY_OF_MONTH);
			final int year = calendar.get(Calendar.YEAR);
			final String hour = padNumber(calendar.get(Calendar.HOUR_OF_DAY));
			final String minute = padNumber(calendar.get(Calendar.MINUTE));
			textView.setText(resources.getString(R.string.AddEvent_Form_Format_DateTime, month, day, year, hour, minute));			
		}
	}
	
	private static boolean isEmpty(EditText editText) {
		Editable e = editText.getText();
		// A null Editable counts as empty too.
		return e == null || TextUtils.isEmpty(e.toString());
	}
	
	private boolean validateField(EditText editText, int errorResId) {
		if (isEmpty(editText)) {
			// The error is cleared below on success, so a corrected field loses its old message on
			// the next validate.
			editText.setError(obtainString(errorResId));
			return false;
		}
		editText.setError(null);
		return true;
	}
	
	private static String getText(EditText editText) {
		Editable e = editText.getText();
		return e != null ? e.toString() : "";
	}
	
	private void showDateTimePicker(int fieldId) {
		DateTimePickerDialog.DateTimeOptions options = new DateTimePickerDialog.DateTimeOptions(resources)
			.negative(android.R.string.cancel)
			.positive(android.R.string.ok);
		// The dialog ID is set to this field ID below, which is how the listener later knows which
		// date to update.
		switch (fieldId) {
		case R.id.Fragment_AddEvent_Form_EditText_StartTime:
			options.title(R.string.AddEvent_DateTimePickerDialog_Title_StartDate);
			options.setDate(startDate);
			break;
		case R.id.Fragment_AddEvent_Form_EditText_EndTime:
			options.title(R.string.AddEvent_DateTimePickerDialog_Title_EndDate);
			options.setDate(endDate);
			break;
		}
		DateTimePickerDialog dialog = DateTimePickerDialog.create(options);
		dialog.setListener(new DateTimeSetListener());
		dialog.setDialogID(fieldId);
		dialogManager.showDialog(dialog);
	}
	
	private void showPositionPicker() {
		AddEventActivity activity = (AddEventActivity)getActivity();
		if (activity != null) {
			activity.showPositionPicker(position);
		}
	}
	
	/* package */ final void setPosition(Position position) {
		this.position = position;
		// The text is set only while the view exists; position is kept either way, and onResume
		// shows it again.
		if (positionEditText != null) {
			positionEditText.setText(position.toString());
		}		
	}
	
	public final void setFieldsDisabled(boolean disabled) {
		setViewDisabled(nameEditText, disabled);
		setViewDisabled(startTimeEditText, disabled);
		setViewDisabled(endTimeEditText, disabled);
		setViewDisabled(positionEditText, disabled);
		setViewDisabled(descriptionEditText, disabled);
	}
	
	public final boolean validate() {
		// Uses &= rather than && so every field is checked and shows its own error even after one
		// fails.
		boolean valid = true;
		// validate name
		valid &= validateField(nameEditText, R.string.AddEvent_Form_Error_Empty);
		// validate dates
		valid &= validateField(startTimeEditText, R.string.AddEvent_Form_Error_Date);
		valid &= validateField(endTimeEditText, R.string.AddEvent_Form_Error_Date);
		// validate position
		valid &= validateField(positionEditText, R.string.AddEvent_Form_Error_Empty);
		// validate description
		valid &= validateField(descriptionEditText, R.string.AddEvent_Form_Error_Empty);
		return valid;
	}
	
	public final AddEventData collectData() {
		AddEventData data = new AddEventData();
		data.setTitle(getText(nameEditText));
		data.setPosition(position);
		data.setDescription(getText(descriptionEditText));
		// Both dates default to the stored ones, or else the creation time, until a picker value is
		// chosen.
		data.setStartDate(startDate);
		data.setEndDate(endDate);
		return data;
	}
	
	/* package */ final void onDateTimeSelected(int fieldId, DatePicker datePicker, TimePicker timePicker) {
		// fieldId is the dialog ID set in showDateTimePicker; any other ID is ignored.
		switch (fieldId) {
		case R.id.Fragment_AddEvent_Form_EditText_StartTime:
			startDate = getDateTime(datePicker, timePicker);
			setDateTimeText(startTimeEditText, datePicker, timePicker);
			break;
		case R.id.Fragment_AddEvent_Form_EditText_EndTime:
			endDate = getDateTime(datePicker, timePicker);
			setDateTimeText(endTimeEditText, datePicker, timePicker);
			break;
		}
	}

	final void checkFieldsFilled() {
		boolean filled = !isEmpty(nameEditText)
			&& !isEmpty(startTimeEditText)
			&& !isEmpty(endTimeEditText)
			&& !isEmpty(positionEditText)
			&& !isEmpty(descriptionEditText);
		// Notifies the activity only when the state flips, so typing more into an already filled
		// name sends nothing.
		if (allFieldsFilled != filled) {
			allFieldsFilled = filled;
			// do callback
			AddEventActivity activity = (AddEventActivity)getActivity();
			if (activity != null)
				activity.setSubmitEnabled(filled);
		}
	}
	
	private final class FocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus opens the same pickers as a click, so reaching a field by keyboard also brings
			// them up.
			if (hasFocus) {
				switch (v.getId()) {
				case R.id.Fragment_AddEvent_Form_EditText_StartTime:
				case R.id.Fragment_AddEvent_Form_EditText_EndTime:
					showDateTimePicker(v.getId());
					break;
				case R.id.Fragment_AddEvent_Form_EditText_Position:
					showPositionPicker();
					break;
				}
			}
		}
		
	}
	
	private final class DateTimeSetListener implements DateTimePickerDialog.OnDateTimeSetListener {

		@Override
		public void onDateTimeSet(DateTimePickerDialog dialog, DatePicker datePicker, TimePicker timePicker) {
			// The dialog ID carries the field ID, so one listener serves both time fields.
			onDateTimeSelected(dialog.getDialogID(), datePicker, timePicker);
		}
		
	}
	
	private final class TextChangeWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			checkFieldsFilled();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
	private final View.OnFocusChangeListener focusListener = new FocusChangeListener();
	private final TextWatcher textWatcher = new TextChangeWatcher();
	
	@InjectView(R.id.Fragment_AddEvent_Form_EditText_Name)
	private EditText nameEditText;
	
	@InjectView(R.id.Fragment_AddEvent_Form_EditText_StartTime)
	private EditText startTimeEditText;
	
	@InjectView(R.id.Fragment_AddEvent_Form_EditText_EndTime)
	private EditText endTimeEditText;
	
	@InjectView(R.id.Fragment_AddEvent_Form_EditText_Position)
	private EditText positionEditText;
	
	@InjectView(R.id.Fragment_AddEvent_Form_EditText_Description)
	private EditText descriptionEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogManager = new DialogManager(this);
		resources = getResources();
		// The fields keep their texts across recreation, but not the place and dates behind them.
		if (savedInstanceState != null) {
			position = savedInstanceState.getParcelable(STATE_POSITION);
			startDate = (Date) savedInstanceState.getSerializable(STATE_START_DATE);
			endDate = (Date) savedInstanceState.getSerializable(STATE_END_DATE);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_POSITION, position);
		outState.putSerializable(STATE_START_DATE, startDate);
		outState.putSerializable(STATE_END_DATE, endDate);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// show the currently chosen position
		if (position != null) {
			positionEditText.setText(position.toString());
		}
	}
	
	@Override
	protected boolean onViewClick(View v, int viewId) {
		boolean handled = true;
		switch (viewId) {
		case R.id.Fragment_AddEvent_Form_EditText_StartTime:
		case R.id.Fragment_AddEvent_Form_EditText_EndTime:
			showDateTimePicker(viewId);
			break;
		case R.id.Fragment_AddEvent_Form_EditText_Position:
			showPositionPicker();
			break;
		default:
			handled = super.onViewClick(v, viewId);
			break;
		}
		return handled;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// get data, if any
		AddEventData data = getArguments() != null ? getArguments().getParcelable(ARG_EVENT_DATA) : null;
		// fill form, only if it is not recreated
		if (data != null && savedInstanceState == null && position == null) {
			setDateText(startTimeEditText, data.getStartDate());
			setDateText(endTimeEditText, data.getEndDate());
			nameEditText.setText(data.getTitle());
			positionEditText.setText(data.getPosition().toString());
			descriptionEditText.setText(data.getDescription());
			position = data.getPosition();
			// Dates are taken only when present, so a missing one leaves the creation time in
			// place.
			if (data.getStartDate() != null) startDate = data.getStartDate();
			if (data.getEndDate() != null) endDate = data.getEndDate();
		}
		// register listeners
		startTimeEditText.setOnFocusChangeListener(focusListener);
		endTimeEditText.setOnFocusChangeListener(focusListener);
		positionEditText.setOnFocusChangeListener(focusListener);
		nameEditText.addTextChangedListener(textWatcher);
		startTimeEditText.addTextChangedListener(textWatcher);
		endTimeEditText.addTextChangedListener(textWatcher);
		positionEditText.addTextChangedListener(textWatcher);
		descriptionEditText.addTextChangedListener(textWatcher);
	}

}
