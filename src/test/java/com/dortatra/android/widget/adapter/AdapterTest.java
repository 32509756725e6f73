/*
 * Robolectric tests that run each adapter base class through the widget that hosts it. The two
 * fragment pager adapters run inside a pager, the spinner adapter inside a Spinner, and the
 * annotated list adapter is asked for rows directly. Each test builds its adapter as an anonymous
 * or nested subclass and feeds it items. It then checks the results through the adapter's own
 * getters and through the fragments or views that come back.
 */
package com.dortatra.android.widget.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortatra.android.widget.AndroidViewPager;
import com.dortatra.android.widget.annotation.adapter.ItemHolder;
import com.dortatra.android.widget.annotation.adapter.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own set-up activity.
     * Its fragment manager backs the pager adapters, and it is the context for every view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pagerAdaptersTrackThePrimaryFragment() {
        // Both getItem overrides store each fragment they create here, so the test can compare
        // what the adapter reports as primary by identity.
        Fragment[] pages = new Fragment[4];
        // Both adapter kinds sit in one list so the same pager steps run against each, and both
        // report a count of 4.
        List<PagerAdapter> adapters = List.of(
                new BaseFragmentPagerAdapter(activity.getFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        return pages[position] = new Fragment();
                    }

                    @Override
                    public int getCount() {
                        return 4;
                    }
                },
                new BaseFragmentStatePagerAdapter(activity.getFragmentManager(), activity) {
                    @Override
                    public Fragment getItem(int position) {
                        return pages[position] = new Fragment();
                    }

                    @Override
                    public int getCount() {
                        return 4;
                    }
                });
        // Each pager gets its own id, 1 and then 2, so the second loop's pager does not reuse the
        // first one's.
        int id = 1;
        for (PagerAdapter adapter : adapters) {
            AndroidViewPager pager = new AndroidViewPager(activity);
            pager.setId(id++);
            pager.setAdapter(adapter);
            activity.setContentView(pager);
            // Idling the main looper runs the layout pass and the pending fragment transactions,
            // so the pages exist before the jump. The second idle settles the jump the same way.
            shadowOf(Looper.getMainLooper()).idle();
            // Passing false for smooth scroll makes the move to page 3 immediate rather than
            // animated.
            pager.setCurrentItem(3, false);
            shadowOf(Looper.getMainLooper()).idle();

            // The getters are reached through a cast to whichever base class this flag picks. The
            // flag also selects the final check: detached for the kept-fragment adapter, not added
            // for the state adapter.
            boolean keeps = adapter instanceof BaseFragmentPagerAdapter;
            assertSame(pages[3], keeps ? ((BaseFragmentPagerAdapter) adapter).getPrimaryFragment()
                    : ((BaseFragmentStatePagerAdapter) adapter).getPrimaryFragment());
            assertEquals(3, keeps ? ((BaseFragmentPagerAdapter) adapter).getPrimaryFragmentPosition()
                    : ((BaseFragmentStatePagerAdapter) adapter).getPrimaryFragmentPosition());
            assertTrue(pages[3].isAdded());
            // The first page, out of the pager's reach now, is detached or removed.
            assertTrue(keeps ? pages[0].isDetached() : !pages[0].isAdded());
        }
    }

    @Test
    public void spinnerAdapterServesItsList() {
        // The subclass supplies only ids and views; the items come from changeItems and swapItems,
        // and the view uses the context held by the base class.
        SimpleSpinnerAdapter<String> adapter = new SimpleSpinnerAdapter<String>(activity) {
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView view = new TextView(mContext);
                view.setText(getItem(position));
                return view;
            }
        };
        // A mutable list the test keeps a reference to, so swapItems can later be shown to return
        // this same instance.
        List<String> first = new ArrayList<>(List.of("a", "b"));
        adapter.changeItems(first);
        assertEquals(2, adapter.getCount());
        assertEquals("b", adapter.getItem(1));
        // Reading one past the end, at index 2 of a 2-item list, yields null instead of throwing.
        assertNull(adapter.getItem(2));

        // swapItems hands back the list it replaced, by identity.
        assertSame(first, adapter.swapItems(new ArrayList<>(List.of("c"))));
        assertEquals("c", adapter.getItem(0));
        Spinner spinner = new Spinner(activity);
        spinner.setAdapter(adapter);
        // A Spinner takes its count from its adapter, so zero here shows that clearItems emptied
        // what the widget reads.
        adapter.clearItems();
        assertEquals(0, spinner.getCount());
    }

    /**
     * The adapter creates this holder for each new row. onCreate looks up text1 once, so later
     * binds reuse the cached TextView.
     */
    public static final class RowHolder implements ItemHolder.ViewHolder {
        TextView text;

        @Override
        public void onCreate(View view) {
            text = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    /**
     * The annotations name the holder class and the row layout. simple_list_item_1 is a single
     * TextView with the id text1, so the row view is itself that TextView.
     */
    @ItemHolder(RowHolder.class)
    @ItemView(android.R.layout.simple_list_item_1)
    static class RowAdapter extends SimpleAdapter<String> {
        RowAdapter() {
            super(null);
        }

        @Override
        public void onBindView(int position, Object holder) {
            ((RowHolder) holder).text.setText(getItem(position));
        }
    }

    @Test
    public void simpleAdapterBindsRowsThroughItsHolder() {
        SimpleAdapter<String> adapter = new RowAdapter() {
        };
        adapter.changeItems(Arrays.asList("first", "second"));
        FrameLayout parent = new FrameLayout(activity);

        // A null convertView makes the adapter inflate a new row and keep its holder as the row's
        // tag.
        View row = adapter.getView(0, null, parent);
        Object holder = row.getTag();
        assertEquals("first", ((TextView) row).getText().toString());
        // A row passed back as convertView is returned unchanged and keeps the same holder tag,
        // but is rebound to item 1.
        assertSame(row, adapter.getView(1, row, parent));
        assertSame(holder, row.getTag());
        assertEquals("second", ((TextView) row).getText().toString());
        assertNull(adapter.getItem(2));

        adapter.clearItems();
        assertEquals(0, adapter.getCount());
    }
}
