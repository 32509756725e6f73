/*
 * Shows the details of one event, identified by the id, source and category that onCreate reads
 * from the intent extras. Loader 0 reads the event row with a query chosen by category, and loader
 * 1 checks favorite membership unless the category is FAVORITES. onLoadFinished fills the cover,
 * the action bar, the split description, the share intent, the calendar data, the map marker and
 * the buttons. If AROUND has no row and no download was tried yet, a runnable is posted. A
 * GETEVENT download result arriving through the result receiver restarts both loaders. The
 * receiver's listener is set only from onResume to onPause, and the receiver is kept across
 * recreation through saved state.
 */
package sk.cyvera.thapir.app;

import android.animation.Animator;
import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dortatra.android.application.api.intent.CalendarIntent;
import com.dortatra.android.dialog.manage.DialogManager;
import com.dortatra.android.widget.AndroidTextView;
import com.dortatra.android.widget.manage.ViewSizeAssistant;

import java.text.SimpleDateFormat;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.content.ThapirShareActionProvider;
import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.data.EventMapper.EventId;
import sk.cyvera.thapir.data.EventsContract;
import sk.cyvera.thapir.dialog.factory.ThapirDialogFactory;
import sk.cyvera.thapir.model.CalendarEventBuilder;
import sk.cyvera.thapir.model.event.EventLoaderCursor;
import sk.cyvera.thapir.services.DownloadTask;
import sk.cyvera.thapir.util.Analytics;
import sk.cyvera.thapir.util.ThapirLog;
import sk.cyvera.thapir.widget.EventScrollListener;
import sk.cyvera.thapir.widget.EventScrollView;
import sk.net.valvolia.DetachableResultReceiver;

/**
 * The loader callbacks are raw, so onLoadFinished gets an Object and casts it to Cursor.
 */
public class EventActivity extends AbsContentActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, DetachableResultReceiver.ResultListener {
	static final String TAG = EventActivity.class.getSimpleName();

	/**
	 * onCreate throws without EXTRA_ID; a missing EXTRA_SOURCE falls back to unknown and a missing
	 * EXTRA_CATEGORY to AROUND.
	 */
	static final String EXTRA_ID = "sk.cyvera.thapir.app.EventActivity.EXTRA.EventId";
	static final String EXTRA_SOURCE = "sk.cyvera.thapir.app.EventActivity.EXTRA.EventSource";
	static final String EXTRA_CATEGORY = "sk.cyvera.thapir.app.EventActivity.EXTRA.EventCategory";

	/**
	 * Shared by all instances; it formats the start date for the action bar subtitle as
	 * day.month.four-digit-year then 24-hour time.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	/**
	 * Assigned in onLoadFinished only when a GoogleMap is available; while null, the navigate
	 * button does nothing.
	 */
	private LatLng eventLatLng;

	/**
	 * Writes the same three extras that onCreate reads back: the numeric id, the source from the
	 * EventId, and the category.
	 */
	public static Intent createIntent(Context context, EventId id, EventCategory category) {
		Intent intent = new Intent(context, EventActivity.class);
		intent.putExtra(EXTRA_ID, id.getId());
		intent.putExtra(EXTRA_SOURCE, id.getSource());
		intent.putExtra(EXTRA_CATEGORY, category);
		return intent;
	}

	/**
	 * Built in onCreate; its composite id keys the queries of both loaders.
	 */
	EventId eventId = null;
	/**
	 * Picks loader 0's query, decides whether loader 1 runs, and limits the missing-row retry to
	 * AROUND.
	 */
	EventCategory category;
    DialogManager dialogManager;

	EventScrollListener scrollListener;

	private ImageView coverImage;
	private View coverSpacer;
    private AndroidTextView moreText;
	private View contentView;
	private Button favoritesButton;
	private Button calendarButton;
    View moreButton;
	/**
	 * Stays null until the first event row loads, so calendar clicks before that are ignored.
	 */
	private CalendarEventBuilder eventInfo;
	/**
	 * Both durations come from integer resources in onCreate.
	 */
	int collapseDuration;
	private int expandDuration;

    private Picasso imageLoader;
	private Animator.AnimatorListener moreButtonHideListener = new MoreButtonHideListener(this);
	private Animator.AnimatorListener moreButtonShowListener = new MoreButtonShowListener(this);

	private final Transformation coverTransformation = new EventCoverTransformation(this);
	// Special intent for sharing content
	private final Intent mShareIntent = new Intent(Intent.ACTION_SEND).setType("text/plain");

	/**
	 * Set just before the calendar intent starts. finish skips its own exit animation while it is
	 * true, and onStart plays the return transition and clears it.
	 */
	private boolean calendarLaunched = false;
	/**
	 * Set by prepareEventRequest; onLoadFinished posts the retry only while this is false.
	 */
	boolean noDataRetried = false;
	/**
	 * The favorites click passes the negation of this to ToggleFavoriteTask as the state to reach.
	 */
	private boolean isFavorite = false;
	String eventTitle;
	/**
	 * Restored from saved state in onCreate if present, otherwise created with a Handler on the
	 * creating thread.
	 */
	DetachableResultReceiver resultReceiver = null;

	/**
	 * Logs the analytics event, then opens an ACTION_VIEW intent whose maps URI carries the
	 * destination as "latitude,longitude". eventInfo and eventId must already be set, because both
	 * are read here.
	 */
	private void showOnMap(LatLng destination) {
		Analytics.sendEvent(this, Analytics.EventAction.showOnMap, eventInfo.getTitle(), eventId.getId());
		final Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + destination.latitude + ","
				+ destination.longitude));
		startActivity(mapIntent);
	}

	final void onInfoWindowShowClicked(LatLng position) {
		showOnMap(position);
	}

	/**
	 * Marks the download as tried, so that a row still missing after it starts no other.
	 */
	final void prepareEventRequest() {
		noDataRetried = true;
	}

	/**
	 * If a loader already exists, it is restarted so that a later call, such as after a successful
	 * download, runs the query again; initLoader would instead reuse the existing loader and its
	 * data.
	 */
	private void startLoaders() {
		// Loader 0 loads the event itself
		if (getLoaderManager().getLoader(0) != null) {
			getLoaderManager().restartLoader(0, null, this);
		} else {
			getLoaderManager().initLoader(0, null, this);
		}

		// For FAVORITES the row itself comes from the favorites table, and onLoadFinished marks it
		// favorite without loader 1.
		if (category != EventCategory.FAVORITES) {
			startFavoritesLoader();
		}
	}

	final void startFavoritesLoader() {
		// Loader 1 checks whether the event is among the favorites
		if (getLoaderManager().getLoader(1) != null) {
			getLoaderManager().restartLoader(1, null, this);
		} else {
			getLoaderManager().initLoader(1, null, this);
		}
	}

	/**
	 * Reacts only to bundles carrying a "request_task" of type GETEVENT. Success needs result code
	 * 0 and at least one result, so code 0 with a count of 0 still shows the server error dialog.
	 */
	@Override
	public final void onResult(int resultCode, Bundle resultData) {
		if (resultData != null && resultData.containsKey("request_task")) {
			final DownloadTask task = resultData.getParcelable("request_task");
			if (task.getType() == DownloadTask.TaskType.GETEVENT) {
				dialogManager.dismissDialog(R.id.Dialogs_Thapir_Dialog_Loading);
				if (resultCode == 0 && task.getResultCount() > 0) {
					startLoaders();
				} else {
					dialogManager.showDialog(R.id.Dialogs_Thapir_InfoDialog_Error, ThapirDialogFactory.createErrorOptions(
							R.string.EventActivity_ErrorDialog_Message_ServerError_Global, getResources()));
				}
			}
		}
	}

	/**
	 * After a calendar launch, the default transition is kept instead of the slide-out pair.
	 */
	@Override
	public void finish() {
		super.finish();
		if (!calendarLaunched) {
			overridePendingTransition(R.anim.window_scale_in_back, R.anim.window_slide_out_right_back);
		}
	}

	/**
	 * Handles the calendar, expand, collapse, favorites and navigate views; any other id falls
	 * through with no action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Activity_Event_Button_Calendar:
			if (eventInfo != null) {
				final CalendarIntent intent = eventInfo.toCalendarIntent(this);
				// calendarLaunched is set before start, so the transitions in finish and onStart
				// see the launch.
				Analytics.sendEvent(this, Analytics.EventAction.addToCalendar, eventTitle, eventId.getId());
				intent.transition(R.anim.window_scale_in, R.anim.window_slide_out_top);
				calendarLaunched = true;
				intent.start();
			}
            break;
		case R.id.Activity_Event_AndroidButton_More: {
            final ViewSizeAssistant sizeAssistant = moreText.getSizeAssistant();
            // Expanding happens only from the collapsed state. The more button fades over a
            // quarter of the expand time, so an expand of 400 ms would give a 100 ms fade.
            if (sizeAssistant.isViewHeightCollapsed()) {
                // No listener is attached to the expand, unlike the collapse below, which carries
                // moreButtonShowListener.
                sizeAssistant.animateSize()
                    .setListener(null)
                        .expandHeight()
                    .setDuration(expandDuration)
                    .start();
                moreButton.animate().alpha(0).setListener(moreButtonHideListener).setDuration(expandDuration / 4).start();
            }
			break;
		}
		case R.id.Activity_Event_AndroidTextView_More: {
            ViewSizeAssistant sizeAssistant = moreText.getSizeAssistant();
            // The text collapses only from the expanded state, and moreButtonShowListener is attached
            // to the collapse.
            if (!sizeAssistant.isViewHeightCollapsed()) {
				sizeAssistant.animateSize()
                        .setListener(moreButtonShowListener)
					.collapseHeight()
				.setDuration(collapseDuration)
				.start();
			}
			break;
		}
		case R.id.Activity_Event_Button_Favorites: {
			// Passes the target state: a favorite event is removed, any other is added.
			new ToggleFavoriteTask(this, !isFavorite).execute();
			break;
		}
		case R.id.Event_Map_ImageButton_Navigate: {
			// eventLatLng is null until a map and a row were both available in onLoadFinished.
			if (eventLatLng != null) {
				showOnMap(eventLatLng);
			}
			break;
		}
        }
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
        dialogManager = new DialogManager(this);
        dialogManager.setDialogFactory(new ThapirDialogFactory(this));

		final MapFragment map = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

        final GoogleMap googleMap = map.getMap();
        if (googleMap != null) {
			googleMap.clear();
			googleMap.getUiSettings().b();
			googleMap.getUiSettings().c();
			googleMap.getUiSettings().a();
		}

		// Verify the intent was started properly with data
		final Bundle extras = getIntent().getExtras();
		if (extras == null || !extras.containsKey(EventActivity.EXTRA_ID)) {
			// A missing EXTRA_ID makes the activity unusable, so it fails at once instead of
			// loading an undefined event.
			throw new IllegalStateException("Missing event id within intent extras.");
		}

		// Restore result receiver
		if (savedInstanceState != null && savedInstanceState.containsKey("result_receiver") && savedInstanceState.getParcelable("result_receiver") instanceof DetachableResultReceiver) {
			resultReceiver = savedInstanceState.getParcelable("result_receiver");
		} else {
			resultReceiver = new DetachableResultReceiver(new Handler());
		}

		// The key is known to be present here, so -1 applies only if the stored value is not a
		// long.
		final long id = extras.getLong(EventActivity.EXTRA_ID, -1L);
		final EventsContract.SourceType type = extras.containsKey(EventActivity.EXTRA_SOURCE) ? (EventsContract.SourceType) extras.getSerializable(EventActivity.EXTRA_SOURCE) : EventsContract.SourceType.unknown;
		eventId = new EventMapper.EventId(id, type);
		if (extras.containsKey(EventActivity.EXTRA_CATEGORY)) {
			category = (EventCategory) extras.get(EventActivity.EXTRA_CATEGORY);
		} else {
			category = EventCategory.AROUND;
		}

		// Read animation durations
		Resources res = getResources();
		collapseDuration = res.getInteger(R.integer.Anim_Event_CollapseMore_time);
		expandDuration = res.getInteger(R.integer.Anim_Event_ExpandMore_time);

        // Save all UI references
		favoritesButton = (Button) findViewById(R.id.Activity_Event_Button_Favorites);
		calendarButton = (Button) findViewById(R.id.Activity_Event_Button_Calendar);
		contentView = findViewById(R.id.Activity_Event_TextView_Content);
		moreText = (AndroidTextView) findViewById(R.id.Activity_Event_AndroidTextView_More);
		coverImage = (ImageView) findViewById(R.id.Activity_Event_ImageView_Cover);
		coverSpacer = findViewById(R.id.Activity_Event_CoverSpacer);
		moreButton = findViewById(R.id.Activity_Event_AndroidButton_More);

        // Setup the scroll view
		EventScrollView scrollView = (EventScrollView) findViewById(R.id.Activity_Event_EventScrollView);
		scrollView.setStretchView(coverSpacer);
		scrollView.setParallaxView(coverImage);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Receives the scroll changes of the EventScrollView and is given the App_Content view.
        scrollListener = new EventScrollListener(findViewById(R.id.App_Content));
        scrollView.setOnScrollChangeListener(scrollListener);

        // Start loading the event
		startLoaders();

        imageLoader = Picasso.with(this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader;
		// Load the event
		if (id == 0) {
			// Depending on category create separate loaders
			switch (category) {
			case AROUND:
				loader = EventLoaderCursor.loadEvent(this, eventId.getCompositeId());
				break;
			case PERSONAL:
				loader = EventLoaderCursor.loadMyEvent(this, eventId.getCompositeId());
				break;
			case ALL:
				loader = EventLoaderCursor.loadGeoEvent(this, eventId.getCompositeId());
				break;
			case FAVORITES:
				loader = EventLoaderCursor.loadFavouriteEvent(this, eventId.getCompositeId());
				break;
			default:
				loader = EventLoaderCursor.loadEvent(this, eventId.getCompositeId());
				break;
			}
		} else {
			loader = new CursorLoader(this, EventsContract.FavouriteEvents.CONTENT_URI, new String[] { "_id" }, "_id==" + eventId.getCompositeId(), null, null);
		}
		return loader;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_event, menu);

		// Set the share intent to the provider.
		final MenuItem shareItem = menu.findItem(R.id.ActionBar_Action_Social_Share);
		if (shareItem != null) {
			final ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();
			if (actionProvider != null) {
				actionProvider.setShareIntent(mShareIntent);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onLoadFinished(Loader loader, Object cur) {
		final Cursor cursor = (Cursor) cur;
		if (loader.getId() == 0) {
			if (cursor != null && cursor.getCount() > 0) {
				final EventLoaderCursor eventCursor = new EventLoaderCursor(cursor);
				if (eventCursor.moveToFirst()) {
					// Load the cover image
					final String imageUrl = eventCursor.getImage();
					// With no image URL the default cover is set directly; otherwise Picasso shows
					// the default as a placeholder until the image loads.
					if (TextUtils.isEmpty(imageUrl)) {
						coverImage.setImageResource(R.drawable.img_event_cover_default);
					} else {
						imageLoader
								.load(imageUrl)
								.placeholder(R.drawable.img_event_cover_default)
								.into(coverImage);
					}

					eventTitle = eventCursor.getName();

					Analytics.sendEvent(this, Analytics.EventAction.detail, eventCursor.getName(), eventCursor.getEventKey().getId());

					// Set the title
					final String title = eventCursor.getName();
					// With no start date the subtitle is empty instead of a formatted date.
					final String subtitle = eventCursor.getDateStart() != null ? dateFormat.format(eventCursor.getDateStart()) : "";
					ActionBar bar = getActionBar();
					bar.setTitle(title);
					bar.setSubtitle(subtitle);

					// Set the place name
					String placeName = eventCursor.getPlaceName();
					if (TextUtils.isEmpty("")) {
						((TextView) findViewById(R.id.Event_Map_TextView_Title)).setText(placeName);
					} else {
                        ((TextView) findViewById(R.id.Event_Map_TextView_Title)).setText(placeName + "\n");
					}


					// Split the description at the first space after 500 characters
					final String description = eventCursor.getDescription();
					// This is the first space at index 500 or later. For a 1200-character text
					// with a space at 503, the content gets characters 0 to 502 and the more text
					// starts with that space. If the text has no space at or after 500, the result
					// is -1 and the whole text goes to the content.
					final int firstIndex = description.indexOf(" ", 500);
					if (firstIndex >= 0) {
						((TextView) contentView).setText(Html.fromHtml(description.substring(0, firstIndex)));
						moreText.setText(Html.fromHtml(description.substring(firstIndex)));
					} else {
						// Bottom padding is set equal to top padding, and the expandable section
						// is hidden.
						contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
								contentView.getPaddingRight(), contentView.getPaddingTop());
						((TextView) contentView).setText(Html.fromHtml(description));
						findViewById(R.id.Activity_Event_Layout_More).setVisibility(View.GONE);
					}

					// Set intent for sharing
					mShareIntent.putExtra(Intent.EXTRA_SUBJECT, eventCursor.getName());
					mShareIntent.putExtra(Intent.EXTRA_TITLE, eventCursor.getName());
					// The text is the name, the description and a link formatted from the source
					// name and the numeric id, separated by blank lines.
					mShareIntent.putExtra(Intent.EXTRA_TEXT, eventCursor.getName() + "\n\n" + eventCursor.getDescription() + "\n\n"
							+ String.format(ThapirShareActionProvider.LINK_FORMAT, eventId.getSource().name(), eventId.getId()));

					// Save the event information
					eventInfo = new CalendarEventBuilder(eventCursor);

					final MapFragment map = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
					GoogleMap googleMap = map.getMap();
					if (eventCursor.moveToFirst()) {
						if (googleMap != null) {
							// Set only when the map exists, which is why the navigate click checks
							// it for null.
							eventLatLng = new LatLng(eventCursor.getLocation().getLatitude(), eventCursor.getLocation().getLongitude());
							googleMap.a(CameraUpdateFactory.newLatLng(eventLatLng));
							googleMap.addMarker(new MarkerOptions()
									.title(eventCursor.getPlaceName())
									.position(eventLatLng)
									.icon(BitmapDescriptorFactory.defaultMarker()));
							googleMap.setOnInfoWindowClickListener(new MarkerInfoWindowClickListener(this));
						}

						// Both buttons are enabled here whether or not the map was available.
						calendarButton.setEnabled(true);
						favoritesButton.setEnabled(true);

						// No favorites loader runs in this category, so the state is set from the
						// category itself.
						if (category == EventCategory.FAVORITES) {
							isFavorite = true;
							favoritesButton.setText(R.string.Event_Button_Favorites_Remove);
						}
					}
				}
			} else {
				ThapirLog.i(TAG, "No data for event");
				// The retry happens only for AROUND and only until prepareEventRequest has set
				// noDataRetried, so a row still missing after a download triggers no second one.
				if (category == EventCategory.AROUND && !noDataRetried) {
					new Handler().post(new LoadEventRunnable(this));
				}
			}
		} else {
			// An empty or null cursor means not a favorite; only the non-empty branch enables the
			// button, and loader 0 enables it otherwise.
			if (cursor != null && cursor.getCount() > 0) {
				favoritesButton.setEnabled(true);
				isFavorite = true;
				favoritesButton.setText(R.string.Event_Button_Favorites_Remove);
			} else {
				isFavorite = false;
				favoritesButton.setText(R.string.Event_Button_Favorites_Add);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Detaching the listener while paused keeps download results from reaching the activity in
		// the background.
		if (resultReceiver != null) {
			resultReceiver.setListener(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (resultReceiver != null) {
			// Reattaches, so results delivered after resuming call onResult.
			resultReceiver.setListener(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (resultReceiver != null) {
			// Kept so a recreated activity keeps using the same receiver.
			outState.putParcelable("result_receiver", resultReceiver);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Plays the return transition once after the calendar and resets the flag, so later starts
		// use the defaults.
		if (calendarLaunched) {
			overridePendingTransition(R.anim.window_slide_in_bottom_back, R.anim.window_scale_out_back);
			calendarLaunched = false;
		}
	}

}
