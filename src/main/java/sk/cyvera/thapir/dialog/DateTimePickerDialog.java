/*
 * Shows a dialog with a date picker and a time picker, one visible at a time, switched by two
 * buttons. create assigns DateTimeOptions holding the starting Date. onCreateBodyView finds the
 * views, and onViewCreated then seeds both pickers from that Date. On the positive button the
 * listener receives the live pickers and reads the chosen values itself.
 */
package sk.cyvera.thapir.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dortatra.android.dialog.Dialog;
import com.dortatra.android.dialog.interfaces.IDialog;
import com.dortatra.android.dialog.manage.DialogOptions;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import sk.cyvera.thapir.R;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener {

	/**
	 * Dialog options that also carry the starting Date, which goes through the Parcel as a
	 * Serializable after the base fields.
	 */
	public static class DateTimeOptions extends DialogOptions<DateTimeOptions> {
		
		/* package */ Date date;
		
		public DateTimeOptions() { }
		
		public DateTimeOptions(Resources resources) {
			super(resources);
		}
		
		/**
		 * Reads the date after super(in), the same order writeToParcel writes it; changing either
		 * side alone would misread the parcel.
		 */
		protected DateTimeOptions(Parcel in) {
			super(in);
			date = (Date) in.readSerializable();
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeSerializable(date);
		}
		
		public final DateTimeOptions setDate(Date date) {
			this.date = date;
			return this;
		}
	}
	
	public interface OnDateTimeSetListener {
		void onDateTimeSet(DateTimePickerDialog dialog, DatePicker datePicker, TimePicker timePicker);
	}
	
	private OnDateTimeSetListener listener;
	
	private Button dateButton;
	private Button timeButton;
	private DatePicker datePicker;
	private TimePicker timePicker;
	
	public static DateTimePickerDialog create(DateTimeOptions options) {
		DateTimePickerDialog dialog = new DateTimePickerDialog();
		dialog.assignOptions(options);
		return dialog;
	}
	
	public final void setListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected boolean onButtonClick(IDialog.DialogButton which) {
		// The listener is optional; without one the positive button gets only the base handling
		// below.
		if (which == IDialog.DialogButton.POSITIVE && listener != null) {
			listener.onDateTimeSet(this, datePicker, timePicker);
		}
		return super.onButtonClick(which);
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Dialog_DatePicker_Button_Date:
		case R.id.Dialog_DatePicker_Button_Time:
			// showDate is true for the date button and false for the time button, the only two IDs
			// that reach here.
			final boolean showDate = (v.getId() == R.id.Dialog_DatePicker_Button_Date);
			// switch only if the chosen panel is not shown yet
			if ((showDate && !dateButton.isSelected()) || (!showDate && !timeButton.isSelected())) {
				// Tapping Time while Date is selected hides the date picker and shows the time
				// picker. INVISIBLE rather than GONE keeps the hidden picker's space in the
				// layout.
				datePicker.setVisibility(showDate ? View.VISIBLE : View.INVISIBLE);
				dateButton.setSelected(showDate);
				timePicker.setVisibility(showDate ? View.INVISIBLE : View.VISIBLE);
				timeButton.setSelected(!showDate);
			}
			break;
		}
	}
	
	@Override
	protected View onCreateBodyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.date_picker_dialog, container, false);
		if (view != null) {
			datePicker = (DatePicker)view.findViewById(R.id.Dialog_DatePicker_DatePicker);
			timePicker = (TimePicker)view.findViewById(R.id.Dialog_DatePicker_TimePicker);
			dateButton = (Button)view.findViewById(R.id.Dialog_DatePicker_Button_Date);
			dateButton.setOnClickListener(this);
			// The date panel starts selected, so a first tap on the date button changes nothing in
			// onClick.
			dateButton.setSelected(true);
			timeButton = (Button)view.findViewById(R.id.Dialog_DatePicker_Button_Time);
			timeButton.setOnClickListener(this);
		}
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The options must hold a date, since Calendar.setTime needs a non-null Date.
		Date date = ((DateTimeOptions)getOptions()).date;
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Calendar months run 0 to 11, the range DatePicker.init takes, so they pass unchanged;
		// the null listener means no change callbacks.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}
	
}
