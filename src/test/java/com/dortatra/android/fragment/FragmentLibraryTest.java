/*
 * Checks that the fragment library applies its annotations: an abstract base carries ContentView,
 * ClickableViews and MenuOptions along with a private injected field, and a concrete subclass adds
 * a second injected field, so the tests show that annotations and injections declared on a
 * superclass are applied. Each fragment is added to the activity content with commitNow, and
 * HostActivity returns a MenuInflater that only records the menu id it is asked to inflate. A
 * ListFragment subclass covers the AdapterViewOptions empty text and the delivery of item clicks.
 */
package com.dortatra.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatra.android.fragment.annotation.AdapterViewOptions;
import com.dortatra.android.fragment.annotation.ClickableViews;
import com.dortatra.android.fragment.annotation.ContentView;
import com.dortatra.android.fragment.annotation.InjectView;
import com.dortatra.android.fragment.annotation.MenuOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentLibraryTest {

    /**
     * Only compared with the id the recording inflater receives; it is never really inflated
     * because inflate is overridden.
     */
    private static final int MENU = 0x7f990001;

    public static class HostActivity extends Activity {
        final RecordingMenuInflater menuInflater = new RecordingMenuInflater(this);

        /**
         * Returning the recording inflater lets a test see which menu resource the fragment asked
         * for.
         */
        @Override
        public MenuInflater getMenuInflater() {
            return menuInflater;
        }
    }

    static class RecordingMenuInflater extends MenuInflater {
        int inflated;

        RecordingMenuInflater(Context context) {
            super(context);
        }

        @Override
        public void inflate(int menuRes, Menu menu) {
            // Keeps only the last id and adds nothing to the menu.
            inflated = menuRes;
        }
    }

    // Annotations and the injected field sit on a superclass, as on the app's abstract bases.
    @ContentView(android.R.layout.simple_list_item_2)
    @ClickableViews({ android.R.id.text1, android.R.id.text2 })
    @MenuOptions(MENU)
    public abstract static class AnnotatedFragment extends BaseFragment {
        // Private to the base class; CardFragment reads it through a cast in title().
        @InjectView(android.R.id.text1)
        private TextView title;
    }

    public static class CardFragment extends AnnotatedFragment {
        @InjectView(android.R.id.text2)
        TextView subtitle;
        int clickedId;

        TextView title() {
            // The cast is needed because a private field is not inherited, so it cannot be reached
            // through a CardFragment reference, while nesting in the same outer class allows
            // access through the base type.
            return ((AnnotatedFragment) this).title;
        }

        @Override
        protected boolean onViewClick(View v, int viewId) {
            // Keeps the id of the last clicked view, so the test can check which clickable view
            // reported the click.
            clickedId = viewId;
            return true;
        }
    }

    @AdapterViewOptions(emptyText = android.R.string.untitled)
    public static class EntriesFragment extends ListFragment {
        /**
         * Starts at -1 so that a click at position 0 could still be told apart from no click.
         */
        int clickedPosition = -1;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clickedPosition = position;
        }
    }

    private static <F extends Fragment> F show(HostActivity activity, F fragment) {
        // commitNow runs the transaction at once, so the fragment's view exists when this returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static HostActivity host() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void contentViewIsInflatedAndItsViewsInjected() {
        CardFragment fragment = show(host(), new CardFragment());
        View view = fragment.getView();
        // Both injected fields must be the same instances as the views found in the inflated
        // layout, including the one declared on the superclass.
        assertSame(view.findViewById(android.R.id.text1), fragment.title());
        assertSame(view.findViewById(android.R.id.text2), fragment.subtitle);
    }

    @Test
    public void clickableViewsReportTheirClicks() {
        CardFragment fragment = show(host(), new CardFragment());
        // Each view listed in ClickableViews reports its own id to onViewClick.
        fragment.subtitle.performClick();
        assertEquals(android.R.id.text2, fragment.clickedId);
        fragment.title().performClick();
        assertEquals(android.R.id.text1, fragment.clickedId);
    }

    @Test
    public void optionsMenuIsInflatedFromMenuOptions() {
        HostActivity activity = host();
        show(activity, new CardFragment());
        // Building the options panel makes the fragment create its menu, which should inflate the
        // MenuOptions id through the recording inflater.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(activity));
        assertEquals(MENU, activity.menuInflater.inflated);
    }

    @Test
    public void listShowsEmptyTextUntilItHasItems() {
        HostActivity activity = host();
        View view = show(activity, new EntriesFragment()).getView();
        TextView empty = view.findViewById(android.R.id.empty);
        // The empty text comes from the annotation's string resource and stays visible while the
        // list has no adapter; setting an adapter with one item hides it.
        assertEquals(activity.getString(android.R.string.untitled), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        ListView list = view.findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a" }));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void listItemClicksReachTheFragment() {
        HostActivity activity = host();
        EntriesFragment fragment = show(activity, new EntriesFragment());
        ListView list = fragment.getView().findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
        // A click at position 1 with id 1 and no item view still reaches onItemClick.
        list.performItemClick(null, 1, 1);
        assertEquals(1, fragment.clickedPosition);
    }
}
