/*
 * A SwitchPreference that binds its checked state to a switch found by the app's own id in the
 * bound view, and passes user toggles through the preference's change listener before storing
 * them.
 */
package sk.cyvera.thapir.widget.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import sk.cyvera.thapir.R;

public class AndroidSwitchPreference extends SwitchPreference {

    private final CheckedChangeListener checkedListener = new CheckedChangeListener();

    private final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // callChangeListener returns false only when a registered listener rejects the new
            // value; with no listener the change is accepted.
            if (!callChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                buttonView.setChecked(!isChecked);
                return;
            }

            // The accepted value is written to the preference, which persists it and keeps
            // isChecked in step for the next bind.
            setChecked(isChecked);
        }
    }

    public AndroidSwitchPreference(Context context) {
        this(context, null);
    }

    public AndroidSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchPreferenceStyle);
    }

    public AndroidSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        final View checkableView = view.findViewById(R.id.Preference_Widget_Switch);
        // If the id is missing or does not name a CompoundButton, only the superclass binding
        // applies.
        if (checkableView instanceof CompoundButton) {
            final CompoundButton compoundButton = (CompoundButton) checkableView;
            // State is set with no listener attached, so syncing a newly bound view is reported
            // neither as a user change nor to a preference that bound this view before.
            compoundButton.setOnCheckedChangeListener(null);
            compoundButton.setChecked(isChecked());

            compoundButton.setOnCheckedChangeListener(checkedListener);

            // On and off texts exist only on Switch, so other compound buttons get the checked
            // state but no labels.
            if (compoundButton instanceof Switch) {
                final Switch switchView = (Switch) compoundButton;
                switchView.setTextOn(getSwitchTextOn());
                switchView.setTextOff(getSwitchTextOff());
            }
        }
    }
}
