/*
 * Robolectric tests for the helper library's logging, toasts, number utilities, form validation,
 * Android API wrapper, application lifecycle tracking and modules. Each test drives the real
 * classes and asserts on what Robolectric's shadows recorded, such as log entries, toasts or
 * started activities. The tests share only the application context field, and one of them swaps in
 * BaseApplication through its own @Config.
 */
package com.dortatra.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;


import com.dortatra.android.application.api.AndroidApi;
import com.dortatra.android.application.app.BaseApplication;
import com.dortatra.android.application.module.forms.FormCheckInput;
import com.dortatra.android.application.module.forms.FormEditInput;
import com.dortatra.android.application.module.forms.FormInput;
import com.dortatra.android.application.module.forms.FormInputsGroup;
import com.dortatra.android.application.module.forms.FormValidator;
import com.dortatra.android.application.module.view.ActionBarModule;
import com.dortatra.android.application.util.AppLog;
import com.dortatra.android.application.util.Mathematician;
import com.dortatra.android.application.util.Toaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import sk.cyvera.thapir.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplicationLibraryTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void logLevelsGateOutput() {
        // In release mode info goes through, as the first expected entry shows.
        AppLog.enableReleaseMode();
        AppLog.i("T", "info");
        // wtf output is not logged in release mode; it never appears in the expected list.
        AppLog.wtf("T", "silenced");
        AppLog.disable(AppLog.LogOutput.INFO);
        // Disabling the INFO output silences info even though release mode let it through before.
        AppLog.i("T", "silenced");
        AppLog.enableDebugMode();
        AppLog.e("T", "error");
        List<String> messages = new ArrayList<>();
        // Each entry joins the priority number with the text, so the list checks both the level
        // and the order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) messages.add(item.type + item.msg);
        // Log.INFO is 4 and Log.ERROR is 6, so the expected entries read "4info" and "6error".
        assertEquals(List.of(Log.INFO + "info", Log.ERROR + "error"), messages);
    }

    @Test
    public void toasterShowsFormattedTextAndRejectsOtherDurations() {
        // The arguments fill the format: "%s events" with "3" gives "3 events".
        Toaster.showToast(context, "%s events", "3");
        assertEquals("3 events", ShadowToast.getTextOfLatestToast());
        Toaster.showToast(context, R.string.Dialog_Button_OK, Toast.LENGTH_LONG);
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        // A duration other than LENGTH_SHORT or LENGTH_LONG shows nothing, so the count stays at
        // the two earlier toasts.
        Toaster.showToast(context, "never", 5000);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void mathematicianWritesRomanNumbersAndKeepsRandomBounds() {
        // A seeded Random makes the random values repeatable from run to run.
        Mathematician mathematician = new Mathematician(new Random(7));
        // The boolean picks the case: true gives MCMXCIV for 1994 (M, CM, XC, IV), and false gives
        // xlix for 49 (XL, IX).
        assertEquals("MCMXCIV", mathematician.intToRoman(1994, true));
        assertEquals("xlix", mathematician.intToRoman(49, false));
        for (int i = 0; i < 50; i++) {
            int value = mathematician.randomInt(2, 5);
            // The check allows both ends, 2 and 5.
            assertTrue(value >= 2 && value <= 5);
        }
        // A bound of 0 yields -1, and the range 2 to 2 yields its only value, 2.
        assertEquals(-1, mathematician.randomInt(0));
        assertEquals(2, mathematician.randomInt(2, 2));
        try {
            // Zero has no Roman numeral and must throw IllegalArgumentException; reaching the next
            // line fails the test.
            mathematician.intToRoman(0, true);
            throw new AssertionError("zero accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void formValidatorReportsEachFailingInput() {
        FormValidator validator = new FormValidator(context);
        List<Integer> failed = new ArrayList<>();
        // Records the id of each input reported as failing.
        validator.setOnFormValidationListener(input -> failed.add(input.getID()));
        EditText email = new EditText(context);
        email.setText("not an e-mail");
        // The pattern needs text on both sides of one @, so "not an e-mail" fails and "a@b" later
        // passes.
        FormEditInput emailInput = new FormEditInput(1, email, "[^@]+@[^@]+");
        emailInput.setAvailableErrorMessage(R.string.Dialog_Button_OK);
        CheckBox terms = new CheckBox(context);
        // With true, an unchecked box fails and a checked one passes, as the two runs below show.
        FormCheckInput termsInput = new FormCheckInput(2, terms, true);
        termsInput.setAvailableErrorMessage(R.string.Dialog_Button_OK);
        // The group with id 3 wraps the check input, and its failure is reported under the group's
        // id 3, not the input's 2.
        FormInputsGroup group = new FormInputsGroup(3);
        group.addFormInput(termsInput);
        validator.addFormInput(emailInput);
        validator.addFormInput(group);

        assertFalse(validator.runValidation());
        // One report per failing top-level input: the e-mail (1) and then the group (3).
        assertEquals(List.of(1, 3), failed);
        // The message resource is resolved to text: the EditText error and the latest toast both
        // read "OK".
        assertEquals("OK", email.getError().toString());
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        // getFormInput on a group finds a child by the child's own id.
        assertSame(termsInput, ((FormInputsGroup) validator.getFormInput(3)).getFormInput(2));

        email.setText("a@b");
        terms.setChecked(true);
        assertTrue(validator.runValidation());
        assertNull(termsInput.getErrorMessage());
        // A passing run reports nothing, so the list keeps its two entries.
        assertEquals(2, failed.size());
    }

    @Test
    public void formInputKeepsTextMessageSetBeforeAdding() {
        EditText email = new EditText(context);
        // ".+" rejects the empty field, so the validation below fails.
        FormEditInput emailInput = new FormEditInput(1, email, ".+");
        // A text message set before the input is added to the validator is kept and shown as the
        // field error.
        emailInput.setAvailableErrorMessage("Fill in the e-mail");
        FormValidator validator = new FormValidator(context);
        validator.addFormInput(emailInput);

        assertFalse(validator.runValidation());
        assertEquals("Fill in the e-mail", String.valueOf(email.getError()));
    }

    @Test
    public void androidApiChecksLevelsAndWrapsActivities() {
        // Two calls with the same context give the same object.
        assertSame(AndroidApi.getInstance(context), AndroidApi.getInstance(context));
        // allowedAPILevel accepts the device's own level and rejects the next higher one.
        assertTrue(AndroidApi.allowedAPILevel(AndroidApi.APILevel()));
        assertFalse(AndroidApi.allowedAPILevel(AndroidApi.APILevel() + 1));
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The wrapper forwards string lookup and activity starts to the wrapped activity, as the
        // next checks show.
        AndroidApi.ApiContextWrapper wrapper = new AndroidApi.ActivityWrapper(activity);
        assertEquals("OK", wrapper.getString(R.string.Dialog_Button_OK));
        wrapper.startActivity(new android.content.Intent("x.ACTION"));
        assertEquals("x.ACTION", org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    @Config(application = BaseApplication.class)
    public void applicationIsResumedOnlyWhileOneOfItsActivitiesIs() {
        BaseApplication application = (BaseApplication) RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<android.app.Activity> controller =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        // setup drives the activity to resumed, which makes the application report resumed and not
        // paused.
        assertTrue(application.isResumed());
        assertFalse(application.isPaused());
        // Pausing the only activity flips both flags.
        controller.pause();
        assertFalse(application.isResumed());
        assertTrue(application.isPaused());
    }

    @Test
    public void modulesEnableAndRequireAContext() {
        ActionBarModule module = new ActionBarModule(context);
        // isEnabled follows the last enable or disable call.
        module.disable();
        assertFalse(module.isEnabled());
        module.enable();
        assertTrue(module.isEnabled());
        try {
            // A null context is rejected at construction with NullPointerException.
            new ActionBarModule(null);
            throw new AssertionError("null context accepted");
        } catch (NullPointerException expected) {
        }
    }
}
