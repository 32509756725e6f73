/*
 * Robolectric tests for the library's intent builders: web, e-mail, calendar and image picking.
 * Each test builds an intent with the fluent setters, calls start, and reads back what the
 * activity's shadow recorded as started, along with the chooser or dialog shown on the way.
 * Builders that take a fragment use one attached to the shared activity. The image test registers
 * fake apps with the shadow package manager, so the picker has items to list.
 */
package com.dortatra.android.application.api.intent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Fragment attachedFragment() {
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it has an activity before a builder uses it.
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        return fragment;
    }

    @Test
    public void webIntentViewsTheUrl() {
        new WebIntent(activity).url("http://127.0.0.1/about").start();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URL string becomes the intent's data as a parsed Uri.
        assertEquals(Uri.parse("http://127.0.0.1/about"), intent.getData());
    }

    @Test
    public void emailIntentOffersAFilledEmailInAChooser() {
        // Each setter takes a string resource, and the checks below compare against the resolved
        // text.
        new EmailIntent(attachedFragment())
                .to(android.R.string.ok)
                .subject(android.R.string.cancel)
                .message(android.R.string.copy)
                .dialogTitle(android.R.string.paste)
                .start();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The e-mail is wrapped in a chooser: EXTRA_TITLE holds the dialog title and EXTRA_INTENT
        // the e-mail intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(android.R.string.paste), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String to = activity.getString(android.R.string.ok);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The recipient appears both in the mailto data and in EXTRA_EMAIL.
        assertEquals(Uri.fromParts("mailto", to, null), email.getData());
        assertArrayEquals(new String[] { to }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(android.R.string.cancel), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(android.R.string.copy), email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void calendarIntentInsertsTheEventWithTheTransition() {
        // begin and end are millisecond times stored in the calendar's begin and end time extras.
        new CalendarIntent(activity).title("Concert").description("Open air").location("Park")
                .begin(1000L).end(2000L)
                .transition(android.R.anim.fade_in, android.R.anim.fade_out)
                .start();
        ShadowActivity shadow = shadowOf(activity);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        assertEquals("Concert", intent.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Open air", intent.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Park", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(1000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(2000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // transition sets the activity's pending transition, which the shadow records as enter and
        // exit animations.
        assertEquals(android.R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(android.R.anim.fade_out, shadow.getPendingTransitionExitAnimationResourceId());
    }

    /**
     * Registers a fake app that answers the intent; its label is the name the picker dialog lists.
     */
    private void installApp(Intent intent, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "test." + name;
        info.activityInfo.name = "test." + name + ".Main";
        info.nonLocalizedLabel = name;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void getImageIntentStartsThePickedAppWithItsRequestCode() {
        // Gallery answers ACTION_PICK and Camera answers ACTION_IMAGE_CAPTURE, giving the dialog
        // two items in that order.
        installApp(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Gallery");
        installApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "Camera");
        // The file the camera choice writes to, checked against EXTRA_OUTPUT at the end.
        File file = GetImageIntent.createImageFile();
        Fragment fragment = attachedFragment();
        ShadowActivity shadow = shadowOf(activity);

        new GetImageIntent(fragment).outputFile(file).dialogTitle(android.R.string.paste).start();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(android.R.string.paste), dialog.getTitle().toString());
        assertArrayEquals(new CharSequence[] { "Gallery", "Camera" }, dialog.getItems());
        // Choosing item 0 starts the gallery app for a result.
        dialog.clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // The gallery pick uses request code 0.
        assertEquals(0, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The intent names the chosen app's activity class directly.
        assertEquals("test.Gallery.Main", gallery.intent.getComponent().getClassName());

        // A fresh builder shows a new dialog, and getLatestAlertDialog returns that one.
        new GetImageIntent(fragment).outputFile(file).dialogTitle(android.R.string.paste).start();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        // The camera uses request code 1, distinct from the gallery's 0.
        assertEquals(1, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent carries the output file's Uri in EXTRA_OUTPUT.
        assertEquals(Uri.fromFile(file), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
