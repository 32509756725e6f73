/*
 * Tests dialogs built by ThapirDialogFactory and SignInDialogFactory and shown through
 * DialogManager. HostActivity and HostFragment record each button click as "dialogId:BUTTON". This
 * shows whether the manager reports to the activity or to the fragment it was created with.
 * Helpers read a dialog's text views and list the BaseDialog fragments shown. idle runs posted
 * main-looper work, so that shows and dismissals have finished before checks.
 */
package sk.cyvera.thapir.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dortatra.android.dialog.BaseDialog;
import com.dortatra.android.dialog.interfaces.IDialog;
import com.dortatra.android.dialog.manage.DialogManager;
import com.dortatra.android.dialog.view.IProgressDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.dialog.factory.SignInDialogFactory;
import sk.cyvera.thapir.dialog.factory.ThapirDialogFactory;

/**
 * Runs with a plain Application, so only the host activities and dialogs below are set up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThapirDialogsTest {

    public static class HostActivity extends Activity implements IDialog.OnDialogListener {
        /**
         * Click records in order, for example the id of the unlink dialog followed by ":POSITIVE".
         */
        final List<String> clicks = new ArrayList<>();

        @Override
        public void onButtonClick(IDialog dialog, IDialog.DialogButton button) {
            clicks.add(dialog.getDialogID() + ":" + button);
        }
    }

    public static class HostFragment extends Fragment implements IDialog.OnDialogListener {
        final List<String> clicks = new ArrayList<>();

        @Override
        public void onButtonClick(IDialog dialog, IDialog.DialogButton button) {
            clicks.add(dialog.getDialogID() + ":" + button);
        }
    }

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    static void idle() {
        // Runs every task posted to the main looper, including pending fragment removal after a
        // dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the click, so a dialog dismissed by its button is already gone when the test
     * checks.
     */
    static void click(BaseDialog dialog, int viewId) {
        dialog.getView().findViewById(viewId).performClick();
        idle();
    }

    static String text(BaseDialog dialog, int viewId) {
        return ((TextView) dialog.getView().findViewById(viewId)).getText().toString();
    }

    /**
     * Collects every BaseDialog among the activity's fragments, in the fragment manager's order.
     * The list is empty when none is shown.
     */
    static List<BaseDialog> shown(Activity activity) {
        List<BaseDialog> dialogs = new ArrayList<>();
        for (Fragment fragment : activity.getFragmentManager().getFragments())
            if (fragment instanceof BaseDialog)
                dialogs.add((BaseDialog) fragment);
        return dialogs;
    }

    @Test
    public void xmlDialogFromActivityReportsClickToActivity() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        DialogManager manager = new DialogManager(activity);
        manager.setDialogFactory(new ThapirDialogFactory(activity));
        // Dismissing an id that is not shown must neither throw nor block the show that follows.
        manager.dismissDialog(R.id.Dialogs_Thapir_Dialog_UnlinkFacebook);

        manager.showDialog(R.id.Dialogs_Thapir_Dialog_UnlinkFacebook);
        BaseDialog dialog = shown(activity).get(0);
        assertEquals("Log out", text(dialog, R.id.Dialog_TextView_Title));
        assertEquals("Unlink your Facebook account and log out?", text(dialog, R.id.Dialog_TextView_Message));
        assertEquals("Cancel", text(dialog, R.id.Dialog_Button_Negative));
        click(dialog, R.id.Dialog_Button_Positive);
        assertEquals(List.of(R.id.Dialogs_Thapir_Dialog_UnlinkFacebook + ":POSITIVE"), activity.clicks);
        // The positive click is reported to the activity and also closes the dialog.
        assertTrue(shown(activity).isEmpty());

        // The error options put the given string in the message. Passing the Proceed string gives
        // the title "Error" and the message "Proceed".
        manager.showDialog(R.id.Dialogs_Thapir_InfoDialog_Error, ThapirDialogFactory.createErrorOptions(R.string.Dialog_Button_Proceed, res));
        dialog = shown(activity).get(0);
        assertEquals("Error", text(dialog, R.id.Dialog_TextView_Title));
        assertEquals("Proceed", text(dialog, R.id.Dialog_TextView_Message));
        // Dismissal by id is completed only by the idle that follows it.
        manager.dismissDialog(R.id.Dialogs_Thapir_InfoDialog_Error);
        idle();
        assertTrue(shown(activity).isEmpty());
    }

    @Test
    public void xmlDialogFromFragmentReportsClickToFragment() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        HostFragment fragment = new HostFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        // The manager is built on the fragment, so clicks go to the fragment's listener. The
        // activity's list stays empty.
        DialogManager manager = new DialogManager(fragment);
        manager.setDialogFactory(new SignInDialogFactory(activity));

        // The sign-in error dialog uses its own title, "Sign-in failed", and closes on its neutral
        // button.
        manager.showDialog(R.id.Dialogs_SignIn_InfoDialog_Error, SignInDialogFactory.createErrorOptions(R.string.Dialog_Button_Cancel, res));
        BaseDialog dialog = shown(activity).get(0);
        assertEquals("Sign-in failed", text(dialog, R.id.Dialog_TextView_Title));
        click(dialog, R.id.Dialog_Button_Neutral);
        assertEquals(List.of(R.id.Dialogs_SignIn_InfoDialog_Error + ":NEUTRAL"), fragment.clicks);
        assertTrue(activity.clicks.isEmpty());
        assertTrue(shown(activity).isEmpty());
    }

    @Test
    public void loadingDialogShowsOnceAndDismissesById() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        DialogManager manager = new DialogManager(activity);
        manager.setDialogFactory(new ThapirDialogFactory(activity));
        manager.showDialog(R.id.Dialogs_Thapir_Dialog_Loading);
        // Showing the same id twice leaves a single loading dialog.
        manager.showDialog(R.id.Dialogs_Thapir_Dialog_Loading);
        idle();

        List<BaseDialog> dialogs = shown(activity);
        assertEquals(1, dialogs.size());
        BaseDialog loading = dialogs.get(0);
        // The loading dialog cannot be cancelled by the user, shows a circle with no indicator,
        // and hides its button bar.
        assertFalse(loading.isCancelable());
        assertEquals("Loading…", text(loading, R.id.Dialog_TextView_Message));
        IProgressDialogView body = loading.getView().findViewById(R.id.Dialog_Layout_Body);
        assertEquals(IProgressDialogView.ProgressType.CIRCLE, body.getProgressType());
        assertEquals(IProgressDialogView.ProgressIndicator.NONE, body.getProgressIndicator());
        assertEquals(View.GONE, loading.getView().findViewById(R.id.Dialog_View_Buttons).getVisibility());

        manager.dismissDialog(R.id.Dialogs_Thapir_Dialog_Loading);
        idle();
        assertTrue(shown(activity).isEmpty());
    }

    @Test
    public void dateTimePickerGivesPickedValuesOnPositiveOnly() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        DialogManager manager = new DialogManager(activity);
        // Calendar months start at 0, so 4 is May. The picker's getMonth is also 0-based, which is
        // why the expected text reads 2024-4-17.
        Date date = new GregorianCalendar(2024, 4, 17, 9, 30).getTime();
        List<String> picked = new ArrayList<>();
        DateTimePickerDialog.OnDateTimeSetListener listener = (dialog, datePicker, timePicker) -> picked.add(dialog.getDialogID() + ":"
                + datePicker.getYear() + "-" + datePicker.getMonth() + "-" + datePicker.getDayOfMonth() + " " + timePicker.getHour() + ":" + timePicker.getMinute());

        // Pressing negative must not call the listener, so picked stays empty.
        DateTimePickerDialog cancelled = DateTimePickerDialog.create(new DateTimePickerDialog.DateTimeOptions(res)
                .negative(android.R.string.cancel).positive(android.R.string.ok).setDate(date));
        cancelled.setListener(listener);
        manager.showDialog(cancelled);
        click(cancelled, R.id.Dialog_Button_Negative);
        assertTrue(picked.isEmpty());

        DateTimePickerDialog dialog = DateTimePickerDialog.create(new DateTimePickerDialog.DateTimeOptions(res)
                .negative(android.R.string.cancel).positive(android.R.string.ok).setDate(date));
        dialog.setListener(listener);
        // The id set here is the 11 at the start of the recorded text.
        dialog.setDialogID(11);
        manager.showDialog(dialog);
        DatePicker datePicker = dialog.getView().findViewById(R.id.Dialog_DatePicker_DatePicker);
        TimePicker timePicker = dialog.getView().findViewById(R.id.Dialog_DatePicker_TimePicker);
        // The time picker starts hidden behind the date picker; the time button swaps which of the
        // two is visible.
        assertEquals(View.INVISIBLE, timePicker.getVisibility());
        dialog.getView().findViewById(R.id.Dialog_DatePicker_Button_Time).performClick();
        assertEquals(View.VISIBLE, timePicker.getVisibility());
        assertEquals(View.INVISIBLE, datePicker.getVisibility());
        // Only the hour changes, so the minute stays 30 from the preset date, giving 18:30.
        timePicker.setHour(18);
        click(dialog, R.id.Dialog_Button_Positive);
        // The positive click reports the picked values once and closes the dialog.
        assertEquals(List.of("11:2024-4-17 18:30"), picked);
        assertTrue(shown(activity).isEmpty());
    }

    @Test
    public void dateTimeOptionsKeepTheirDateWhenParcelled() {
        Date date = new Date(1700000000000L);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new DateTimePickerDialog.DateTimeOptions(res).setDate(date), 0);
        // The read position must be reset to the start, or readParcelable would read past the
        // written data.
        parcel.setDataPosition(0);
        // The test's class loader lets the parcel find the options class when it rebuilds it.
        DateTimePickerDialog.DateTimeOptions read = parcel.readParcelable(getClass().getClassLoader());
        assertEquals(date, read.date);
        // A title that was never set reads back as null.
        assertNull(read.getTitle());
    }
}
