/*
 * Hosts the main event lists behind a navigation drawer and shows each list through the content
 * controller by index. Drawer clicks do not switch lists at once: they queue a Runnable in
 * pendingActions, and the drawer toggle runs one queued action each time the drawer finishes
 * closing. Location updates, search queries, drawer state and service results go to the current
 * fragment when it implements the matching interface. Long-pressing the user header while logged
 * in offers an unlink dialog; confirming sends a logout request, and its reply, matched by
 * logoutRequestId, clears the stored user and rebuilds the navigation list.
 */
package sk.cyvera.thapir.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.dortatra.android.dialog.interfaces.IDialog;
import com.dortatra.android.dialog.manage.DialogManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.adapter.NavigationAdapter;
import sk.cyvera.thapir.data.EventsContract;
import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.dialog.factory.ThapirDialogFactory;
import sk.cyvera.thapir.fragment.BaseEventsFragment;
import sk.cyvera.thapir.fragment.factory.MainFragmentFactory;
import sk.cyvera.thapir.model.TimedLabel;
import sk.cyvera.thapir.services.EventApi;
import sk.cyvera.thapir.services.ServicesClient;
import sk.cyvera.thapir.services.model.BaseResponse;
import sk.cyvera.thapir.util.Analytics;
import sk.cyvera.thapir.util.AppPreferences;
import sk.cyvera.thapir.widget.NavigationListView;
import sk.net.valvolia.ActivityTargetAsyncServiceFragment;
import sk.net.valvolia.BasicActivityServiceFragment;
import sk.net.valvolia.ResultListener;
import sk.net.valvolia.a.Response;

public class HomeActivity extends AbsContentActivity implements
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		IDialog.OnDialogListener,
		ResultListener
{
	static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Implemented by fragments that take search queries; onNewIntent passes the query of each
	 * ACTION_SEARCH intent, and the returned flag is not used here.
	 */
	public interface SearchableFragment
	{
		boolean onSearchQuery (String query);
	}

	/**
	 * Implemented by fragments that need the location: onInitialize follows the activity's own
	 * initialization, and onLocationUpdated receives each update the activity gets.
	 */
	public interface LocationAwareFragment
	{
		void onInitialize ();
		void onLocationUpdated (Location location);
	}

	/**
	 * Implemented by fragments that react to the drawer fully opening or closing, as reported by
	 * notifyDrawerState.
	 */
	public interface DrawerStateListener
	{
		void onDrawerContentShown ();
		void onDrawerContentHidden ();
	}

	/**
	 * Drawer toggle that swaps the action-bar logo and title with the drawer state and drains the
	 * pending-action queue on close.
	 */
	private final class NavigationDrawerToggle extends ActionBarDrawerToggle
	{
		public NavigationDrawerToggle (final Activity activity, final DrawerLayout drawerLayout)
		{
			super(activity, drawerLayout, R.drawable.ic_navigation_drawer, 0, 0);
		}

		@Override
		public final void onDrawerClosed (final View drawerView)
		{
			super.onDrawerClosed(drawerView);
			actionBar.setIcon(R.drawable.ab_ic_logo);

			// Only one queued action runs per close. When one runs, the title stays hidden as
			// onDrawerOpened left it; SignInRunnable turns it back on itself.
			if (hasPendingActions())
				runNextPendingAction();
			else
				actionBar.setDisplayShowTitleEnabled(true);

			navigationList.setRotating(false);
			notifyDrawerState(false);
		}

		@Override
		public final void onDrawerOpened (final View drawerView)
		{
			super.onDrawerOpened(drawerView);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setIcon(R.drawable.ab_ic_logo_with_text);
			navigationList.setRotating(true);
			notifyDrawerState(true);
		}

		@Override
		public final void onDrawerSlide (final View drawerView,
		                                 final float slideOffset)
		{
			super.onDrawerSlide(drawerView, slideOffset);
			// Shifts the content by half the drawer's visible width: a 320 px drawer at offset 0.5
			// moves the content 80 px.
			contentView.setTranslationX((slideOffset * drawerView.getWidth()) / 2);
		}
	}

	private NavigationDrawerToggle drawerToggle;
	ActionBar actionBar;

	private NavigationListView navigationList;
	private NavigationAdapter navigationAdapter;

	private View contentView;
	private DrawerLayout drawerLayout;

	/**
	 * FIFO of deferred navigation actions, filled by selectSection and onItemClick and drained one
	 * at a time when the drawer closes.
	 */
	private final LinkedList<Runnable> pendingActions = new LinkedList<>();
	private DialogManager dialogManager;

	/**
	 * Request id returned by the last logout call; onResult treats only a reply with this id as
	 * the logout reply.
	 */
	private int logoutRequestId;

	/**
	 * Set once the location is known; ShowFragmentRunnable then starts each list it shows.
	 */
	boolean locationReady;

    private SimpleFacebookConfiguration config;

    private SimpleFacebook sessionManager;

	/**
	 * Position is the 1-based section id while the adapter is 0-based, so section 3 maps to
	 * adapter position 2. A screen hit is sent only when the selection changes, and the fragment
	 * is only queued when setSelectedPosition returns true, so it appears when the drawer next
	 * closes.
	 */
	private void selectSection (final int position)
	{
		if (navigationAdapter.getSelectedPosition() != position - 1)
			switch (position)
			{
				case 1:
					Analytics.sendScreen(this, Analytics.ScreenName.Around);
					break;
				case 2:
					Analytics.sendScreen(this, Analytics.ScreenName.Search);
					break;
				case 3:
					Analytics.sendScreen(this, Analytics.ScreenName.Manage);
					break;
				case 4:
					Analytics.sendScreen(this, Analytics.ScreenName.Saved);
					break;
				default:
					break;
			}
		if (navigationAdapter.setSelectedPosition(position - 1))
			queueAction(new ShowFragmentRunnable(this, position));
	}

	private void queueAction (final Runnable action)
	{
		pendingActions.add(action);
	}

	/**
	 * Expects the matching host and at least three path segments: segment 1 names the source and
	 * segment 2 is the numeric id, so a path like /x/name/42 opens event 42. Returns false for an
	 * unknown source or an id that fails to parse, and true whenever the host matches otherwise,
	 * even with too few segments or when the current fragment is not a BaseEventsFragment. Callers
	 * ignore the result.
	 */
	private boolean handleDeepLink (final Intent intent)
	{
		boolean consumed = false;
		final Uri uri = intent.getData();
		if (uri != null && "deeplink.example".equals(uri.getHost()))
		{
			final List<String> pathSegments = uri.getPathSegments();
			if (pathSegments != null && pathSegments.size() > 2)
			{
				final EventsContract.SourceType source = EventsContract.SourceType.fromName(pathSegments.get(1));
				if (source == EventsContract.SourceType.unknown)
				{
					return false;
				}
				else
				{
					try
					{
						final long id = Long.valueOf(pathSegments.get(2));

						final Fragment fragment = getCurrentFragment();
						if (fragment instanceof BaseEventsFragment)
						{
							closeDrawer();
							((BaseEventsFragment) fragment).openEvent(new EventMapper.EventId(id, source));
						}
					}
					catch (final Exception e)
					{
						e.printStackTrace();
						return false;
					}
				}
			}
			consumed = true;
		}
		return consumed;
	}

	/**
	 * Builds the logged-out list with ids 1, 2 and 4, leaving out Personal (id 3). A selection at
	 * adapter position 2, which is Personal in the four-item logged-in list, is moved to section 1
	 * and queued.
	 */
	private void loadNavigationItems ()
	{
		navigationAdapter.changeItems(Arrays.asList(
				TimedLabel.create(R.string.Navigation_Text_Item_Events_Around, 1L),
				TimedLabel.create(R.string.Navigation_Text_Item_Events_All, 2L),
				TimedLabel.create(R.string.Navigation_Text_Item_Events_Favorites, 4L)));

		if (navigationAdapter.getSelectedPosition() == 2)
			selectSection(1);
	}

	private void closeDrawer ()
	{
		if (drawerLayout.isDrawerOpen(navigationList))
			drawerLayout.closeDrawers();
	}

	private void showServerError ()
	{
		// The loading dialog shown for the request is dismissed before the error dialog appears.
		dialogManager.dismissDialog(R.id.Dialogs_Thapir_Dialog_Loading);
		dialogManager.showDialog(R.id.Dialogs_Thapir_InfoDialog_Error, ThapirDialogFactory.createErrorOptions(
				R.string.HomeActivity_ErrorDialog_Message_ServerError_Global,
				getResources()));
	}

	/**
	 * Only the reply whose id matches logoutRequestId (the unlink request) is handled here.
	 * Any other id goes to the current fragment if it is a ResultListener.
	 */
	@Override
	public final void onResult (final int id, final Response result)
	{
		if (logoutRequestId == id)
		{
			// A fault reply shows the global server error and leaves the stored user untouched.
			if (result.isFault())
			{
				showServerError();
			}
			else
			{
				// Only a BaseResponse counts as a successful logout; any other non-fault reply is
				// treated as a server error.
				if (result instanceof BaseResponse)
				{
					// Clears the logged-in flag and blanks the token, photos, username and login,
					// so onResume later shows the logged-out navigation.
					AppPreferences.setLoggedUser(this, false);

					AppPreferences.setApiToken(this, "");
					AppPreferences.setUserPhoto(this, "");
					AppPreferences.setCoverPhoto(this, "");
					AppPreferences.setUsername(this, "");
					AppPreferences.setUserLogin(this, "");

					Analytics.sendUserEvent(this, Analytics.EventAction.logout, AppPreferences.getOrCreateUdid(this));

					// Ends the SimpleFacebook session too; logoutListener receives its callbacks.
					sessionManager.logout(logoutListener);

					// Rebuilds the logged-out navigation and clears the drawer header before the
					// loading dialog goes away.
					loadNavigationItems();
					navigationList.clearUser();

					dialogManager.dismissDialog(R.id.Dialogs_Thapir_Dialog_Loading);
				}
				else
					showServerError();
			}
		}
		else
		{
			final Fragment fragment = getCurrentFragment();
			if (fragment instanceof ResultListener)
				((ResultListener) fragment).onResult(id, result);
		}
	}

	/**
	 * Runs the base handling first, then forwards each update to the current fragment if it is
	 * location aware.
	 */
	@Override
	public final void onLocationUpdated (final Location location)
	{
		super.onLocationUpdated(location);

		final Fragment fragment = getCurrentFragment();

		if (fragment instanceof LocationAwareFragment)
		{
			((LocationAwareFragment) getCurrentFragment()).onLocationUpdated(location);
		}
	}

	/**
	 * Sets locationReady before forwarding, so lists shown later through ShowFragmentRunnable are
	 * initialized too; that runnable calls this with a null bundle for each such list.
	 */
	@Override
	public final void onInitialize (final Bundle savedInstanceState)
	{
		super.onInitialize(savedInstanceState);
		locationReady = true;

		final Fragment fragment = getCurrentFragment();
		if (fragment instanceof LocationAwareFragment)
			((LocationAwareFragment) getCurrentFragment()).onInitialize();
	}

	/**
	 * A Menu screen hit is sent on every open; the current fragment is then told of the new state
	 * if it listens.
	 */
	final void notifyDrawerState (final boolean shown)
	{
		if (shown)
			Analytics.sendScreen(this, Analytics.ScreenName.Menu);

		final Fragment fragment = getCurrentFragment();
		if (fragment instanceof DrawerStateListener)
			if (shown)
				((DrawerStateListener) fragment).onDrawerContentShown();
			else
				((DrawerStateListener) fragment).onDrawerContentHidden();
	}

    OnLogoutListener logoutListener = new LogoutListener(this);

	/**
	 * Creates an EventApi tied to this activity through a service fragment. It is used to send
	 * the unlink request.
	 */
	public final EventApi createEventApi ()
	{
		return ActivityTargetAsyncServiceFragment.createService(this, BasicActivityServiceFragment.class,
		                                                        ServicesClient.class,
		                                                        EventApi.class);
	}

	public final boolean isDrawerOpen ()
	{
		return drawerLayout.isDrawerOpen(navigationList);
	}

	protected final boolean hasPendingActions ()
	{
		return !pendingActions.isEmpty();
	}

	/**
	 * The action is removed before it runs, so an action that queues another does not run itself
	 * twice.
	 */
	protected final void runNextPendingAction ()
	{
		if (hasPendingActions())
			pendingActions.removeFirst().run();
	}


		/**
		 * Passes each result to the SimpleFacebook session before the superclass sees it.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			sessionManager.onActivityResult(requestCode, resultCode, data);

			super.onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * Only a positive answer on the unlink dialog acts: it shows the loading dialog, reads
		 * udid, username and token from preferences and sends a logout with the current
		 * coordinates. getCurrentLocation must not return null here, since it is dereferenced.
		 */
		@Override
    public void onButtonClick(IDialog sender, IDialog.DialogButton which)
    {
        switch (sender.getDialogID())
        {
            // called for unlinking facebook action
            case R.id.Dialogs_Thapir_Dialog_UnlinkFacebook:
                if (which == IDialog.DialogButton.POSITIVE)
                {
                        dialogManager.showDialog(R.id.Dialogs_Thapir_Dialog_Loading);

                        final String udid = AppPreferences.getOrCreateUdid(this);
                        final String login = AppPreferences.getUsername(this);
                        final String token = AppPreferences.getApiToken(this);
                        final Location location = getCurrentLocation();
                        // The request id is kept so onResult can recognize the reply.
                        logoutRequestId = createEventApi().logout(
                            udid, location.getLatitude(), location.getLongitude(), login, token).request_id;
                }
                break;


            default:
                break;

        }
    }

    @Override
	public void onConfigurationChanged (final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets up views, the drawer toggle, dialogs and the fragment factory before any fragment is
	 * shown. The Around list, its analytics hit and the deep-link check run only on a fresh start;
	 * a restored activity keeps its fragments, and later intents reach onNewIntent.
	 */
	@Override
	protected void onCreate (final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);

		navigationList = (NavigationListView) findViewById(R.id.Activity_Home_NavigationListView);
		navigationList.setOnItemClickListener(this);
		navigationList.setOnItemLongClickListener(this);
		navigationList.setAdapter(navigationAdapter = new NavigationAdapter(this));

		drawerLayout = (DrawerLayout) findViewById(R.id.Activity_Home_DrawerLayout);
		drawerLayout.setDrawerListener(drawerToggle = new NavigationDrawerToggle(this, drawerLayout));
		drawerLayout.setDrawerShadow(R.drawable.slider_shadow_rgt, GravityCompat.START);

		contentView = drawerLayout.findViewById(R.id.App_Content);

		dialogManager = new DialogManager(this);
		dialogManager.setDialogFactory(new ThapirDialogFactory(this));

		contentController.setFragmentFactory(new MainFragmentFactory());

		if (savedInstanceState == null)
		{
			Analytics.sendScreen(this, Analytics.ScreenName.Around);

			contentController.showFragment(1);

			// deep linking handling
			handleDeepLink(getIntent());
		}

        // Setup application key
        config=new SimpleFacebookConfiguration.Builder()
                .setAppId(getString(R.string.app_id))
                .build();
        sessionManager.setConfiguration(config);
        sessionManager = SimpleFacebook.getInstance(this);
	}

	@Override
	public boolean onCreateOptionsMenu (final Menu menu)
	{
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.global, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Row 0 is the user header; other rows switch on the row id and accept only 1 to 4. Tapping
	 * the header while logged out queues the sign-in screen to open after the drawer closes; while
	 * logged in, a tap does nothing and a long press handles unlinking.
	 */
	@Override
	public void onItemClick (final AdapterView<?> parent,
	                         final View view,
	                         final int position,
	                         final long id)
	{
		if (position > 0)
		{
			switch ((int) id)
			{
				case 1:
				case 2:
				case 3:
				case 4:
					selectSection((int) id);
					closeDrawer();
					break;
				default:
					break;
			}
		}
		else
			if (!AppPreferences.isLoggedUser(this))
			{
				queueAction(new SignInRunnable(this));
				closeDrawer();
			}
	}

	/**
	 * Consumes the long press only on the header while logged in; otherwise it returns false.
	 */
	@Override
	public boolean onItemLongClick (final AdapterView<?> parent,
	                                final View view,
	                                final int position,
	                                final long id)
	{
		boolean consumed = false;
		if (position == 0)
			if (AppPreferences.isLoggedUser(this))
			{
				consumed = true;
				dialogManager.showDialog(R.id.Dialogs_Thapir_Dialog_UnlinkFacebook);
			}
		return consumed;
	}

	/**
	 * A search intent's query goes to the current fragment if it is searchable; every new intent
	 * is then checked for a deep link as well.
	 */
	@Override
	protected void onNewIntent (final Intent intent)
	{
		super.onNewIntent(intent);

		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			final String query = intent.getStringExtra(SearchManager.QUERY);
			final Fragment fragment = getCurrentFragment();
			if (fragment instanceof SearchableFragment)
				((SearchableFragment) fragment).onSearchQuery(query);
		}

		// deep linking handling
		handleDeepLink(intent);
	}

	@Override
	public boolean onOptionsItemSelected (final MenuItem item)
	{
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate (final Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	/**
	 * Refreshes the header and navigation on each resume, since sign-in happens in SignInActivity.
	 * Avatar and cover URLs are set only when isPlayServicesAvailable is true. A logged-in user
	 * gets four items, adding Personal with id 3.
	 */
	@Override
	public void onResume ()
	{
		super.onResume();

		if (AppPreferences.isLoggedUser(this))
		{
			navigationList.setUserName(AppPreferences.getUserLogin(this));

			if (isPlayServicesAvailable())
			{
				navigationList.setUserAvatarUrl(AppPreferences.getUserPhoto(this));
				navigationList.setUserCoverUrl(AppPreferences.getCoverPhoto(this));
			}
		}

		if (AppPreferences.isLoggedUser(this))
		{
			navigationAdapter.changeItems(Arrays.asList(
					TimedLabel.create(R.string.Navigation_Text_Item_Events_Around, 1L),
					TimedLabel.create(R.string.Navigation_Text_Item_Events_All, 2L),
					TimedLabel.create(R.string.Navigation_Text_Item_Events_Personal, 3L),
					TimedLabel.create(R.string.Navigation_Text_Item_Events_Favorites, 4L)));
		}
		else
		{
			loadNavigationItems();
		}
	}
}
