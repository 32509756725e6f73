/*
 * Creates a new event or edits an existing one. With an EXTRA_ID extra, a CursorLoader reads that
 * row from the MyEvents provider, copies it into AddEventData and gives it to the fragment
 * factory. Without the extra, an empty form is shown at once. The add button validates the form,
 * collects its data with the cover bitmap, locks the controls and calls push or update on
 * EventApi, keeping the returned request id. onResult handles only that id. On an error it shows a
 * toast or, for 403, a premium-account dialog, then unlocks the controls. On success it stores the
 * event locally, passes its id to the cover fragment and fades the form.
 */
package sk.cyvera.thapir.app;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.dortatra.android.application.api.intent.WebIntent;
import com.dortatra.android.application.util.Toaster;
import com.dortatra.android.dialog.interfaces.IDialog;
import com.dortatra.android.dialog.manage.DialogManager;
import com.dortatra.android.fragment.manage.FragmentController;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.data.EventsContract;
import sk.cyvera.thapir.dialog.factory.ThapirDialogFactory;
import sk.cyvera.thapir.fragment.AddEventCoverFragment;
import sk.cyvera.thapir.fragment.AddEventFormFragment;
import sk.cyvera.thapir.fragment.factory.AddEventFragmentFactory;
import sk.cyvera.thapir.location.LocationActivity;
import sk.cyvera.thapir.model.AddEventData;
import sk.cyvera.thapir.model.Position;
import sk.cyvera.thapir.model.event.EventCursor;
import sk.cyvera.thapir.services.EventApi;
import sk.cyvera.thapir.services.ServicesClient;
import sk.cyvera.thapir.services.model.UserEventsResponse;
import sk.cyvera.thapir.util.Analytics;
import sk.cyvera.thapir.util.AppPreferences;
import sk.cyvera.thapir.util.ThapirLog;
import sk.net.valvolia.BasicActivityServiceFragment;
import sk.net.valvolia.ResultListener;
import sk.net.valvolia.a.Response;

public class AddEventActivity extends LocationActivity implements LoaderManager.LoaderCallbacks,
        IDialog.OnDialogListener, ResultListener {

    static final String logTag = AddEventActivity.class.getSimpleName();

    /**
     * The composite id goes into EXTRA_ID, and onCreate reads it back with -1 as the default. A
     * composite id of -1 would therefore open the screen in create mode.
     */
    public static Intent createIntent(Context context, EventMapper.EventId eventId) {
        Intent intent = new Intent(context, AddEventActivity.class);
        intent.putExtra(EXTRA_ID, eventId.getCompositeId());
        return intent;
    }

    public final static String EXTRA_ID = "AddEventActivity.Intent.Extras.Id";

    private DialogManager dialogManager;

    /**
     * True from submit until a successful response, and onBackPressed ignores the back key while
     * it is set.
     */
    private boolean busy = false;

    /**
     * Holds the id of the last push or update, and onResult drops responses that carry any other
     * id.
     */
    private int requestId;

    private Button cancelButton;
    private Button addEventButton;
    private View divider;
    private int animationDuration;

    /**
     * -1 means create mode. Any other value is the composite id, used both for the loader
     * selection and, via fromCompositeId, for the server id in updateEvent.
     */
    private long eventId = -1;

    /**
     * In edit mode this stays null until onLoadFinished runs, so the fragment lookups below must
     * not happen before the load finishes.
     */
    FragmentController fragmentController;

    /**
     * Also shows or hides the cover fragment's upload state. This does nothing if the cover
     * fragment is not attached.
     */
    private void setBusy(boolean value) {
        busy = value;

        AddEventCoverFragment coverFragment = getCoverFragment();
        if (coverFragment != null) {
            coverFragment.setUploading(value);
        }
    }

    /**
     * Has no effect while the form fragment is absent, for example before the loader has finished
     * in edit mode.
     */
    private void setFormBusy(boolean value) {
        AddEventFormFragment formFragment = getFormFragment();
        if (formFragment != null) {
            formFragment.setFieldsDisabled(value);
        }
    }

    private AddEventCoverFragment getCoverFragment() {
        return (AddEventCoverFragment) fragmentController.findFragmentById(R.id.Fragment_AddEvent_Cover);
    }

    private EventApi createEventApi() {
        return BasicActivityServiceFragment.createService(this, BasicActivityServiceFragment.class, ServicesClient.class, EventApi.class);
    }

    /**
     * Undoes every lock the submit click sets, and every failure path in onResult and onClick
     * calls it so the user can try again.
     */
    private void resetControls() {
        setFormBusy(false);
        setBusy(false);

        cancelButton.setEnabled(true);
        addEventButton.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onResult(int requestId, Response response) {
        if (requestId == this.requestId) {
            // A null response is treated like a generic failure: it shows the same error toast and
            // unlocks the controls.
            if (response == null) {
                Toaster.showToast(this, R.string.AddEvent_Toast_Error, Toast.LENGTH_LONG);
                resetControls();
            } else if (response.isFault()) {
                switch (response.getFaultCode()) {
                    // 403 opens the premium-account dialog instead of a toast, and onButtonClick
                    // then sends the user to the premium URL.
                    case 403:
                        dialogManager.showDialog(R.id.Dialogs_Thapir_InfoDialog_PremiumAccount);
                        break;
                    default:
                        Toaster.showToast(this, R.string.AddEvent_Toast_Error, Toast.LENGTH_LONG);
                        break;
                }

                resetControls();
            } else {
                UserEventsResponse userEventsResponse = (UserEventsResponse) response;
                long eventId = -1;
                try {
                    // The server id arrives as a string; if it is not numeric, eventId stays -1
                    // and analytics still gets a value.
                    eventId = Long.valueOf(userEventsResponse.data.id);
                } catch (NumberFormatException ignore) {
                }

                // A NumberFormatException from the analytics call or the mapping skips the local
                // insert, but the success handling below still runs.
                try {
                    Analytics.sendEvent(this, Analytics.EventAction.create, AppPreferences.getOrCreateUdid(this), eventId);
                    ContentResolver contentResolver = getContentResolver();

                    ContentValues values = EventMapper.toContentValues(userEventsResponse.data);

                    contentResolver.insert(EventsContract.MyEvents.CONTENT_URI, values);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                EventMapper.EventId id = userEventsResponse.data.getId();

                // Cleared directly, not through setBusy, so the back key works again while the
                // cover fragment gets the event id instead of a reset upload state.
                busy = false;

                AddEventCoverFragment coverFragment = getCoverFragment();
                if (coverFragment != null) {
                    coverFragment.setEventId(id);
                }

                // The form stays disabled, and with the buttons hidden the user leaves through the
                // back key.
                addEventButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.INVISIBLE);

                // The content fades to 60% opacity over the duration read in onCreate, which marks
                // the form as submitted.
                findViewById(R.id.App_Content)
                        .animate()
                        .alpha(0.6f)
                        .setDuration(animationDuration)
                        .start();

                Toaster.showToast(this, R.string.AddEvent_Toast_Ok, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Factory fragment 1 is the position picker, opened with the given position packed into its
     * arguments.
     */
    public final void showPositionPicker(Position position) {
        fragmentController.showFragment(1,
                AddEventFragmentFactory.packPosition(position));
    }

    public final void setSubmitEnabled(boolean enabled) {
        addEventButton.setEnabled(enabled);
    }

    public final AddEventFormFragment getFormFragment() {
        // Factory id 0 is the form, the same id that onCreate and onLoadFinished show first.
        return (AddEventFormFragment) fragmentController.findFactoryFragmentById(0);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this pair of animations replaces the default exit transition,
        // both on cancel and on the up arrow.
        overridePendingTransition(R.anim.window_scale_in_back, R.anim.window_slide_out_right_back);
    }

    @Override
    public void onBackPressed() {
        if (!busy) {
            super.onBackPressed();
        }
    }

    @Override
    public void onButtonClick(IDialog dialog, IDialog.DialogButton button) {
        // Buttons of the premium-account dialog are the only ones handled; clicks in other dialogs
        // are ignored.
        switch (dialog.getDialogID()) {
            case R.id.Dialogs_Thapir_InfoDialog_PremiumAccount:
                dialog.dismiss();
                new WebIntent(this)
                        .url(getString(R.string.url_premium_account))
                        .start();

                break;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Activity_AddEvent_Button_Navigation_Cancel: {
                finish();
            } break;
            case R.id.Activity_AddEvent_Button_Navigation_AddEvent: {
                AddEventCoverFragment coverFragment = getCoverFragment();
                AddEventFormFragment formFragment = getFormFragment();

                // Submission needs both fragments and a valid form; otherwise the click only
                // writes an error to the log and leaves the controls as they are.
                if (coverFragment != null && formFragment != null && formFragment.validate()) {
                    cancelButton.setEnabled(false);
                    addEventButton.setEnabled(false);

                    setBusy(true);

                    AddEventData data = formFragment.collectData();
                    // The cover bitmap comes from the cover fragment, because the form's collected
                    // data does not hold it.
                    data.setCover(coverFragment.getImageBitmap());

                    setFormBusy(true);

                    String udid = AppPreferences.getOrCreateUdid(this);
                    LatLng latLng = data.getPosition().getLatLng();
                    String username = AppPreferences.getUsername(this);
                    String apiToken = AppPreferences.getApiToken(this);

                    // A NullPointerException raised while building or sending the request unlocks
                    // the controls. requestId then keeps its old value, so no response is matched.
                    try {
                        if (eventId == -1) {
                            requestId = createEventApi().pushEvent(udid, latLng.latitude, latLng.longitude,
                                    username, apiToken, data.toEvent()).request_id;
                        } else {
                            //edit
                            requestId = createEventApi().updateEvent(udid, latLng.latitude, latLng.longitude,
                                    username, apiToken, data.toEvent(), EventMapper.EventId.fromCompositeId(eventId).getId()).request_id;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        resetControls();
                    }
                } else {
                    ThapirLog.e(logTag, "Failed to obtain all event data. Check an add event fragments states.");
                }

            } break;
            default: {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_event);
        // Read once here and used for the fade-out that follows a successful submit.
        animationDuration = getResources().getInteger(R.integer.Anim_AddEvent_Form_FadeOut_time);

        dialogManager = new DialogManager(this);
        dialogManager.setDialogFactory(new ThapirDialogFactory(this));

        Intent intent = getIntent();
        eventId = intent.getLongExtra(EXTRA_ID, -1);

        if (eventId != -1) {
            // Loader 1 may still exist after the activity is recreated; restartLoader then runs
            // the query again, and initLoader starts it the first time.
            Loader loader = getLoaderManager().getLoader(1);
            if (loader == null) {
                getLoaderManager().initLoader(1, null, this);
            } else {
                getLoaderManager().restartLoader(1, null, this);
            }
        } else {
            fragmentController = new FragmentController(this);
            fragmentController.setFragmentContainerId(R.id.App_Content);
            fragmentController.setFragmentFactory(new AddEventFragmentFactory());

            // After recreation the fragments come back from saved state, so the empty form is
            // added only on a fresh start.
            if (savedInstanceState == null) {
                fragmentController.showFragment(0);
            }
        }

        // Looked up after setContentView, and required by resetControls and onResult.
        cancelButton = (Button) findViewById(R.id.Activity_AddEvent_Button_Navigation_Cancel);
        addEventButton = (Button) findViewById(R.id.Activity_AddEvent_Button_Navigation_AddEvent);
        divider = findViewById(R.id.Activity_AddEvent_View_Navigation_Divider);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // For eventId 42 the selection is "_id==42", so the query returns at most the one row with
        // that id.
        String selection = "_id==" + eventId;
        return new CursorLoader(this,
                EventsContract.MyEvents.CONTENT_URI,
                EventsContract.COLUMNS,
                selection,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor)data;
        if (cursor != null) {
            EventCursor eventCursor = new EventCursor(cursor);
            if (!eventCursor.moveToFirst()) {
                Log.e(logTag, "Cursor is empty");
            }

            // Start and end dates are copied only when present, so AddEventData keeps its own
            // defaults for missing dates. A row without a location gives a Position that has only
            // a name.
            AddEventData addEventData = new AddEventData();
            addEventData.setTitle(eventCursor.getName());
            if (eventCursor.getDateStart() != null) {
                addEventData.setStartDate(eventCursor.getDateStart());
            }
            if (eventCursor.getDateEnd() != null) {
                addEventData.setEndDate(eventCursor.getDateEnd());
            }
            addEventData.setDescription(eventCursor.getDescription());
            Position position = new Position();
            if (eventCursor.getLocation() != null) {
                position.setLatLng(new LatLng(eventCursor.getLocation().getLatitude(), eventCursor.getLocation().getLongitude()));
            }
            position.setName(eventCursor.getPlaceName());

            addEventData.setPosition(position);
            // Edit mode creates the controller here, with a factory that already holds the loaded
            // data, so the form opens pre-filled.
            fragmentController = new FragmentController(this);
            fragmentController.setFragmentContainerId(R.id.App_Content);
            fragmentController.setFragmentFactory(new AddEventFragmentFactory(addEventData));
            // Showing the fragment is deferred to a handler message because fragment transactions
            // cannot be committed inside onLoadFinished. A form already there (restored after
            // recreation, or after a reload) keeps what the user typed.
            if (fragmentController.findFactoryFragmentById(0) == null) {
                new AddEventHandler(this).sendEmptyMessage(2);
            }
        } else {
            Log.e(logTag, "Cursor is null");
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
