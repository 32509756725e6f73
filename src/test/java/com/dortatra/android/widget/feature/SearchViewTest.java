/*
 * Robolectric tests of SearchView covering its listener events, clear-button visibility, hide and
 * show, and state saved through a Parcel. They also check how the clear button's width is reserved
 * in the edit field's right padding. Child views are reached by index: child 0 is a group whose
 * second child is the clear button, and child 1 is the search button.
 */
package com.dortatra.android.widget.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.Parcel;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchViewTest {

    @Test
    public void searchViewReportsTypingSearchingAndClearingAndKeepsItsTextThroughAParcel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchView searchView = new SearchView(activity);
        List<String> events = new ArrayList<>();
        // Each callback records a string, so the final list checks both the order and the count of
        // events.
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(Editable query) {
                events.add("search " + query);
            }

            @Override
            public void onSearchTextChanged(CharSequence text) {
                events.add("text " + text);
            }

            @Override
            public void onSearchTextCleared() {
                events.add("cleared");
            }
        });
        activity.setContentView(searchView);
        // Idling runs the layout pass so the buttons are attached and measured before they are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        View clearButton = ((ViewGroup) searchView.getChildAt(0)).getChildAt(1);
        View searchButton = searchView.getChildAt(1);

        // With the text still empty, this click adds nothing to the events, as the expected list
        // shows.
        searchButton.performClick();
        searchView.getEditSearch().setText("bar");
        assertEquals(View.VISIBLE, clearButton.getVisibility());
        // The button click and the IME search action each report "search bar", which gives the two
        // equal entries.
        searchButton.performClick();
        searchView.getEditSearch().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Clearing hides the button and fires only the cleared callback; no "text" entry is
        // recorded for the emptied field.
        clearButton.performClick();
        assertEquals(View.GONE, clearButton.getVisibility());
        assertEquals(List.of("text bar", "search bar", "search bar", "cleared"), events);

        // hide returns true and leaves the view GONE, and show on the hidden view also returns
        // true.
        assertTrue(searchView.hide());
        assertEquals(View.GONE, searchView.getVisibility());
        assertTrue(searchView.show());

        searchView.getEditSearch().setText("jazz");
        // The saved state goes through a real Parcel, so it must survive marshalling, not only
        // being passed as an object. setDataPosition(0) rewinds the parcel before it is read back.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(searchView.onSaveInstanceState(), 0);
        parcel.setDataPosition(0);
        SearchView restored = new SearchView(activity);
        restored.onRestoreInstanceState(parcel.readParcelable(SearchView.class.getClassLoader()));
        assertEquals("jazz", restored.getEditSearch().getText().toString());
    }

    @Test
    public void clearButtonTakesItsOwnWidthAndHidesWhenClearedBeforeTheViewIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchView searchView = new SearchView(activity);
        View clearButton = ((ViewGroup) searchView.getChildAt(0)).getChildAt(1);
        // The clear button follows the text even before the view is attached: it shows for "bar"
        // and is GONE for an empty string.
        searchView.getEditSearch().setText("bar");
        assertEquals(View.VISIBLE, clearButton.getVisibility());
        searchView.getEditSearch().setText("");
        assertEquals(View.GONE, clearButton.getVisibility());

        searchView.getEditSearch().setText("bar");
        activity.setContentView(searchView);
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = searchView.getEditSearch();
        // Once laid out, the button has a width. The edit's right padding covers at least that
        // width, so text stays clear of the button, but it stays under half the edit's width.
        assertTrue(clearButton.getWidth() > 0);
        assertTrue(edit.getPaddingRight() >= clearButton.getWidth());
        assertTrue(edit.getPaddingRight() < edit.getWidth() / 2);
    }
}
