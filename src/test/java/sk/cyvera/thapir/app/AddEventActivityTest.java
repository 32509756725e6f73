/*
 * These tests run AddEventActivity as a signed-in user against a BackendServer started on a fixed
 * port before each test and stopped after it. signIn() registers through the api client, saves the
 * token and user in AppPreferences, and refills the places the geocoder shadow finds. Helpers open
 * the screen and let Host.settle run any SyncService starts and drain the main looper. They also
 * pick times through the date dialog, choose a place through the search, and fill the whole form.
 * The tests then check the cover picture, validation, submitting, a failed place, editing a stored
 * event, recreating the screen, and a refused save. Results are checked in the MyEvents provider
 * or read back from the backend.
 */
package sk.cyvera.thapir.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.dortatra.android.dialog.BaseDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sk.cyvera.thapir.Host;
import sk.cyvera.thapir.R;
import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.data.EventsContract;
import sk.cyvera.thapir.fragment.AddEventFormFragment;
import sk.cyvera.thapir.server.BackendServer;
import sk.cyvera.thapir.services.EventApi;
import sk.cyvera.thapir.services.ServicesClient;
import sk.cyvera.thapir.services.model.Event;
import sk.cyvera.thapir.services.model.EventResponse;
import sk.cyvera.thapir.services.model.PushEventRequest;
import sk.cyvera.thapir.services.model.RegistrationResponse;
import sk.cyvera.thapir.services.model.UserEventsResponse;
import sk.cyvera.thapir.util.AppPreferences;
import sk.net.valvolia.a.ServiceFactory;

/**
 * Adding and editing an event as a signed-in user does it, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {AddEventActivityTest.ShadowPlaceGeocoder.class, EventActivityTest.ShadowPackageMonitor.class})
public class AddEventActivityTest {

    /**
     * The places a lookup by name finds: Robolectric's own geocoder shadow answers only lookups
     * made with a listener.
     */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        /**
         * The list is static and shared by every test. signIn clears and refills it, so a test
         * that changes a place does not affect the next one.
         */
        static final List<Address> PLACES = new ArrayList<>();

        /**
         * The match is a case-sensitive substring test on the first address line, and it keeps
         * list order up to maxResults. For example, "Main" finds "Main Square 1" and "Main
         * Station" but not "Old Town Hall".
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Address place : PLACES)
                if (place.getAddressLine(0).contains(name) && found.size() < maxResults) found.add(place);
            return found;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private EventApi api;
    private String token;

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        Host.locate(48.1486, 17.1077);
        // The tests use this client to seed events and to read them back without going through the
        // screens.
        api = ServiceFactory.create(app, ServicesClient.class);
        // Registering returns the api token. Storing it with the signed-in flag and the username
        // makes the activity act as this user.
        token = ((RegistrationResponse) api.register("ann@example.org", "fb-token",
                AppPreferences.getOrCreateUdid(app), new LatLng(48.14, 17.1))).data.apiToken;
        AppPreferences.setLoggedUser(app, true);
        AppPreferences.setUsername(app, "ann@example.org");
        AppPreferences.setApiToken(app, token);
        ShadowPlaceGeocoder.PLACES.clear();
        // All three places have the same locality and coordinates, so they differ only in their
        // address line.
        for (String line : new String[]{"Main Square 1", "Main Station", "Old Town Hall"}) {
            Address place = new Address(Locale.UK);
            place.setAddressLine(0, line);
            place.setLocality("Bratislava");
            place.setLatitude(48.14);
            place.setLongitude(17.1);
            ShadowPlaceGeocoder.PLACES.add(place);
        }
    }

    // Each test starts a fresh server on the same port, so this test's server is stopped here.
    @After
    public void stopServer() {
        server.stop();
    }

    private static AddEventActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume. Host.settle then runs the
        // started services and the queued work, so the form is ready to use.
        AddEventActivity activity = Robolectric.buildActivity(AddEventActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    // This returns the first BaseDialog among the activity's fragments, or null when no dialog is
    // shown.
    private static BaseDialog dialog(Activity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments())
            if (fragment instanceof BaseDialog) return (BaseDialog) fragment;
        return null;
    }

    /** Taps a time field, and picks the day and time in the dialog it opens. */
    private static void pick(Activity activity, int fieldId, int year, int month, int day, int hour) {
        // Tapping the field opens the picker dialog, which is then found among the fragments.
        field(activity, fieldId).performClick();
        BaseDialog picker = dialog(activity);
        ((DatePicker) picker.getView().findViewById(R.id.Dialog_DatePicker_DatePicker)).updateDate(year, month, day);
        ((TimePicker) picker.getView().findViewById(R.id.Dialog_DatePicker_TimePicker)).setHour(hour);
        ((TimePicker) picker.getView().findViewById(R.id.Dialog_DatePicker_TimePicker)).setMinute(30);
        // The positive button confirms the chosen date and time. DatePicker months count from
        // zero, so month 2 with hour 18 and the fixed minute 30 shows as "3/14/2027 18:30".
        picker.getView().findViewById(com.dortatra.android.dialog.R.id.Dialog_Button_Positive).performClick();
        Host.settle();
    }

    /** Taps the place field, types into the search and taps the first suggestion. */
    private static void choosePlace(Activity activity, String typed) {
        field(activity, R.id.Fragment_AddEvent_Form_EditText_Position).performClick();
        AutoCompleteTextView search = activity.findViewById(R.id.Layout_Position_AutoCompleteTextView);
        search.setText(typed);
        // The main looper clock moves 500 ms, so work scheduled after the typing comes due.
        // Host.settle then runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.settle();
        // "Main" matches two of the three seeded places.
        assertEquals(2, search.getAdapter().getCount());
        // The item listener is called directly with position 0, which chooses "Main Square 1".
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Robolectric's Activity.onBackPressed only finishes; on a device it pops the picker.
        activity.getFragmentManager().popBackStackImmediate();
        Host.settle();
    }

    // The start time is 18:30 and the end 21:30 on the same day, and the place is the first match
    // for "Main".
    private static void fill(Activity activity, String name) {
        field(activity, R.id.Fragment_AddEvent_Form_EditText_Name).setText(name);
        pick(activity, R.id.Fragment_AddEvent_Form_EditText_StartTime, 2027, 2, 14, 18);
        pick(activity, R.id.Fragment_AddEvent_Form_EditText_EndTime, 2027, 2, 14, 21);
        choosePlace(activity, "Main");
        field(activity, R.id.Fragment_AddEvent_Form_EditText_Description).setText("Bring one, take one");
    }

    // This returns the error text the field shows, or null when it shows none.
    private static String error(Activity activity, int id) {
        CharSequence error = field(activity, id).getError();
        return error == null ? null : error.toString();
    }

    // The fake entry's label is its package name, which is the text the chooser shows for it.
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.nonLocalizedLabel = packageName;
        return info;
    }

    // The picture is half as tall as it is wide, so png(1000) gives a 1000×500 image.
    private static byte[] png(int width) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void coverComesFromTheGalleryOrTheCamera() throws Exception {
        // The gallery answers the pick intent and the camera answers the capture intent. The
        // chooser lists them as items 0 and 1, and they are started with request codes 0 and 1.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), app("org.example.gallery"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app("org.example.camera"));
        AddEventActivity activity = open(new Intent(app, AddEventActivity.class));
        ImageView cover = activity.findViewById(R.id.Fragment_AddEvent_Cover_ImageView);
        View upload = activity.findViewById(R.id.Fragment_AddEvent_Cover_Layout_UploadImage);

        upload.performClick();
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("org.example.gallery", chooser.getItems()[0].toString());
        chooser.clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, gallery.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the PNG bytes for the picked uri.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png(1000)));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A 1000-wide picture from the gallery ends up 500 wide on the cover, while the 400-wide
        // camera picture below keeps its width.
        assertEquals(500, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, upload.getVisibility());

        activity.findViewById(R.id.Fragment_AddEvent_Cover_ImageButton_DiscardImage).performClick();
        // Discarding leaves a BitmapDrawable with no bitmap in place.
        assertNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, upload.getVisibility());

        upload.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, camera.requestCode);
        // The camera result carries no data. The test writes the photo to the file path given in
        // EXTRA_OUTPUT, and the activity reads it from there.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(png(400));
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(400, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void formPicksTimesAndPlaceAndRefusesAnEmptyField() {
        AddEventActivity activity = open(new Intent(app, AddEventActivity.class));
        View submit = activity.findViewById(R.id.Activity_AddEvent_Button_Navigation_AddEvent);
        // Submit stays disabled until the required fields are filled.
        assertFalse(submit.isEnabled());
        fill(activity, "Book swap");
        assertEquals("3/14/2027 18:30", field(activity, R.id.Fragment_AddEvent_Form_EditText_StartTime).getText().toString());
        assertEquals("3/14/2027 21:30", field(activity, R.id.Fragment_AddEvent_Form_EditText_EndTime).getText().toString());
        assertEquals("Main Square 1", field(activity, R.id.Fragment_AddEvent_Form_EditText_Position).getText().toString());
        assertTrue(submit.isEnabled());

        field(activity, R.id.Fragment_AddEvent_Form_EditText_Name).setText("");
        assertFalse(submit.isEnabled());
        // What a tap on the submit button checks; the disabled button takes no tap.
        AddEventFormFragment form = (AddEventFormFragment) activity.getFragmentManager().findFragmentById(R.id.App_Content);
        // validate() is called directly because the disabled button ignores taps.
        assertFalse(form.validate());
        assertEquals("This field is required", error(activity, R.id.Fragment_AddEvent_Form_EditText_Name));
        // Only the empty field is marked. The end time keeps no error.
        assertNull(error(activity, R.id.Fragment_AddEvent_Form_EditText_EndTime));
    }

    @Test
    public void submitStoresTheEventInMyEventsAndAllDoneOpensIt() {
        AddEventActivity activity = open(new Intent(app, AddEventActivity.class));
        fill(activity, "Book swap");
        View cancel = activity.findViewById(R.id.Activity_AddEvent_Button_Navigation_Cancel);
        View submit = activity.findViewById(R.id.Activity_AddEvent_Button_Navigation_AddEvent);
        submit.performClick();
        // Before the request finishes, the form and Cancel are locked and the uploading overlay is
        // shown.
        assertFalse(field(activity, R.id.Fragment_AddEvent_Form_EditText_Name).isEnabled());
        assertFalse(cancel.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Fragment_AddEvent_Cover_Layout_Uploading).getVisibility());

        Host.settle();
        assertEquals("Your event was added", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, submit.getVisibility());
        assertEquals(View.INVISIBLE, cancel.getVisibility());
        try (Cursor row = app.getContentResolver().query(EventsContract.MyEvents.CONTENT_URI,
                new String[]{"name", "description", "dateStart", "place_name"}, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Book swap", row.getString(0));
            assertEquals("Bring one, take one", row.getString(1));
            // Only the start of the stored date is fixed, so startsWith is used. The actual value
            // is passed as the failure message.
            assertTrue(row.getString(2), row.getString(2).startsWith("2027-03-14T18:30:00"));
            assertEquals("Main Square 1", row.getString(3));
        }
        // The "all done" view appears after two more seconds of clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View allDone = activity.findViewById(R.id.Fragment_AddEvent_Cover_Layout_AllDone);
        assertEquals(View.VISIBLE, allDone.getVisibility());
        allDone.performClick();
        assertTrue(activity.isFinishing());
        // The intent the tap started is built into an EventActivity, whose title must be the saved
        // name.
        EventActivity event = Robolectric.buildActivity(EventActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Host.settle();
        assertEquals("Book swap", event.getActionBar().getTitle());
    }

    @Test
    public void aPlaceWithoutCoordinatesGivesTheFormBackToEdit() {
        // The first place loses its coordinates, and that is the place fill() chooses.
        ShadowPlaceGeocoder.PLACES.get(0).clearLatitude();
        ShadowPlaceGeocoder.PLACES.get(0).clearLongitude();
        AddEventActivity activity = open(new Intent(app, AddEventActivity.class));
        fill(activity, "Book swap");
        View submit = activity.findViewById(R.id.Activity_AddEvent_Button_Navigation_AddEvent);
        submit.performClick();
        Host.settle();
        // After the failed submit, the button and the fields are enabled again for editing.
        assertTrue(submit.isEnabled());
        assertTrue(field(activity, R.id.Fragment_AddEvent_Form_EditText_Name).isEnabled());
        activity.onBackPressed();
        // With the form given back, a back press closes the screen.
        assertTrue(activity.isFinishing());
    }

    private static Event event(String json) {
        return new Gson().fromJson(json, Event.class);
    }

    /** Adds an event of the signed-in user on the backend and keeps it in MyEvents, as a past submit does. */
    private Event storeMyEvent() {
        // The backend's reply holds the created event, and its mapped values go into MyEvents as
        // the app's stored copy.
        Event mine = ((UserEventsResponse) api.pushEvent(AppPreferences.getOrCreateUdid(app), 48.14, 17.1, "ann@example.org",
                token, new PushEventRequest.Event("Book swap", "Bring one", "2027-03-14 18:30:00", "2027-03-14 21:30:00",
                        null, event("{place:{name:'Main Square 1',lat:48.14,lng:17.1}}").place))).data;
        app.getContentResolver().insert(EventsContract.MyEvents.CONTENT_URI, EventMapper.toContentValues(mine));
        return mine;
    }

    @Test
    public void editFillsTheFormFromMyEventsAndSavesTheSameEvent() {
        Event mine = storeMyEvent();
        // Opening with a stored event's id puts the screen in edit mode, with the form filled from
        // MyEvents.
        AddEventActivity activity = open(AddEventActivity.createIntent(app, mine.getId()));
        EditText name = field(activity, R.id.Fragment_AddEvent_Form_EditText_Name);
        assertEquals("Book swap", name.getText().toString());
        // The stored "2027-03-14 21:30:00" is shown in the field's display format.
        assertEquals("3/14/2027 21:30", field(activity, R.id.Fragment_AddEvent_Form_EditText_EndTime).getText().toString());
        assertEquals("Main Square 1", field(activity, R.id.Fragment_AddEvent_Form_EditText_Position).getText().toString());
        assertEquals("Bring one", field(activity, R.id.Fragment_AddEvent_Form_EditText_Description).getText().toString());

        name.setText("Book swap and tea");
        activity.findViewById(R.id.Activity_AddEvent_Button_Navigation_AddEvent).performClick();
        Host.settle();
        // Reading the event back by id, with the same id and the new name, shows that the save
        // updated the existing event and did not create another.
        Event saved = ((EventResponse) api.fetchEventById(AppPreferences.getOrCreateUdid(app), 48.14, 17.1, mine.getId())).data;
        assertEquals("Book swap and tea", saved.name);
        assertEquals(mine.id, saved.id);
        try (Cursor row = app.getContentResolver().query(EventsContract.MyEvents.CONTENT_URI, new String[]{"name", "dateStart"}, null, null, null)) {
            // A single row means MyEvents was updated in place, with no new row inserted.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Book swap and tea", row.getString(0));
            // The start date the form was given back is stored unchanged.
            assertEquals(EventMapper.toContentValues(mine).getAsString("dateStart"), row.getString(1));
        }
    }

    @Test
    public void editKeepsWhatWasTypedAndTheStoredPlaceAndDatesWhenTheScreenTurns() {
        Event mine = storeMyEvent();
        // The controller is kept so that recreate() can rebuild the same screen.
        ActivityController<AddEventActivity> screen = Robolectric.buildActivity(AddEventActivity.class,
                AddEventActivity.createIntent(app, mine.getId())).setup();
        Host.settle();
        field(screen.get(), R.id.Fragment_AddEvent_Form_EditText_Name).setText("Book swap and tea");
        // recreate() tears the activity down and builds it again. The typed name, the stored dates
        // and the place must all come through.
        screen.recreate();
        Host.settle();
        assertEquals("Book swap and tea", field(screen.get(), R.id.Fragment_AddEvent_Form_EditText_Name).getText().toString());

        screen.get().findViewById(R.id.Activity_AddEvent_Button_Navigation_AddEvent).performClick();
        Host.settle();
        try (Cursor row = app.getContentResolver().query(EventsContract.MyEvents.CONTENT_URI,
                new String[]{"name", "dateStart", "dateEnd", "place_name"}, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Book swap and tea", row.getString(0));
            assertEquals(EventMapper.toContentValues(mine).getAsString("dateStart"), row.getString(1));
            assertEquals(EventMapper.toContentValues(mine).getAsString("dateEnd"), row.getString(2));
            assertEquals("Main Square 1", row.getString(3));
        }
    }

    @Test
    public void aRefusedSaveShowsThePremiumDialogWhoseButtonOpensThePremiumPage() {
        // This event, id 1 from the thapir source, is put only into MyEvents and is never pushed
        // through the api the way storeMyEvent does. Saving it is refused.
        app.getContentResolver().insert(EventsContract.MyEvents.CONTENT_URI, EventMapper.toContentValues(event(
                "{id:1,source:'thapir',name:'Christmas market concert',descr:'Carols',dateStart:'2026-12-20 18:00:00',"
                        + "dateEnd:'2026-12-20 21:00:00',place:{name:'Main Square',lat:48.14,lng:17.1}}")));
        AddEventActivity activity = open(AddEventActivity.createIntent(app, new EventMapper.EventId(1, EventsContract.SourceType.thapir)));
        field(activity, R.id.Fragment_AddEvent_Form_EditText_Name).setText("Mine now");
        activity.findViewById(R.id.Activity_AddEvent_Button_Navigation_AddEvent).performClick();
        // A back press while the request is running does not close the screen.
        activity.onBackPressed();
        assertFalse("back while sending", activity.isFinishing());
        Host.settle();
        BaseDialog premium = dialog(activity);
        // The refusal shows the premium-account dialog and gives the form back for editing.
        assertEquals(R.id.Dialogs_Thapir_InfoDialog_PremiumAccount, premium.getDialogID());
        assertTrue(activity.findViewById(R.id.Activity_AddEvent_Button_Navigation_AddEvent).isEnabled());
        assertTrue(field(activity, R.id.Fragment_AddEvent_Form_EditText_Name).isEnabled());
        // The neutral button opens the premium page as an ACTION_VIEW intent on its URL.
        premium.getView().findViewById(com.dortatra.android.dialog.R.id.Dialog_Button_Neutral).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(app.getString(R.string.url_premium_account), web.getDataString());
        // After the refusal has been handled, a back press closes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
