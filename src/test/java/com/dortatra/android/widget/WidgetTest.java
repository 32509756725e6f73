/*
 * Tests the widget package with a fresh activity per test instance: pull-to-refresh on
 * AndroidListView with a PullToRefreshView header, how that header draws its bar, the loading
 * footer, a view pager with swiping off, fraction offsets, press hooks, scroll listeners and image
 * button styling. The touch helpers build MotionEvents at the current uptime and dispatch them
 * straight to the view, and drag sleeps between moves so the events carry advancing times. events
 * collects callbacks from listeners and overridden hooks in the order they fire, and the tests
 * compare it whole. Idling the main looper runs posted work and advances animations.
 */
package com.dortatra.android.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatra.android.widget.adapter.LoadableDataSet;
import com.dortatra.android.widget.adapter.StateAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sk.cyvera.thapir.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own set-up
     * activity and an empty events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private void show(View view) {
        activity.setContentView(view);
        // Idling after setting the content lets layout and posted work finish before the test
        // touches the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean touch(View view, int action, float x, float y) {
        // The down time is 0 and the event time is the current uptime; callers recycle each event
        // once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    private static void drag(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 50, 10);
        // Moves run from y 30 to y 590 in steps of 20, 29 moves, each after a 10 ms sleep so
        // successive events have later times.
        for (int y = 30; y < 600; y += 20) {
            SystemClock.sleep(10);
            touch(view, MotionEvent.ACTION_MOVE, 50, y);
        }
        touch(view, MotionEvent.ACTION_UP, 50, 600);
    }

    private final class Callback implements PullToRefreshView.PullToRefreshCallback {
        @Override
        public void onPullStarted(PullToRefreshView view) {
            events.add("started");
            // The header puts itself into the action bar when a pull starts, which the first test
            // checks through the action bar's custom view.
            view.insertIntoActionBar(activity.getActionBar());
        }

        @Override
        public void onPullCollapsed(PullToRefreshView view) {
            events.add("collapsed");
        }

        @Override
        public void onStartRefresh(PullToRefreshView view) {
            events.add("refresh");
        }
    }

    @Test
    public void pullReachesTheRefreshAndTheHeaderHidesAgain() {
        AndroidListView list = new AndroidListView(activity);
        list.addHeaderView(new View(activity));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("a", "b")));
        show(list);
        list.setPullEffectEnabled(true);
        // After pulling is enabled, the list still counts only the one header added above.
        assertEquals(1, list.getHeaderViewsCount());
        PullToRefreshView header = new PullToRefreshView(activity);
        header.setPullToRefreshCallback(new Callback());
        // Registering the header with the pull controller makes it receive the list's pull events.
        list.getPullController().addOnPullListener(header);
        ActionBar actionBar = activity.getActionBar();

        // One long drag gives "started" and "refresh"; after 500 ms of idling it has collapsed,
        // the list is back at top 0 and enabled.
        drag(list);
        assertSame(header, actionBar.getCustomView());
        assertTrue(header.isRefreshRunning());
        idle(500);
        assertEquals(List.of("started", "refresh", "collapsed"), events);
        assertEquals(0, list.getTop());
        assertTrue(list.isEnabled());

        // A pull made while the refresh runs leaves it running and starts no second one.
        drag(list);
        idle(500);
        assertTrue(header.isRefreshRunning());
        assertEquals(List.of("started", "refresh", "collapsed", "started", "collapsed"), events);

        // Taking the header out of the action bar and then finishing the refresh leaves no custom
        // view and no running refresh.
        header.removeFromActionBar(actionBar);
        header.dispatchRefreshFinished();
        idle(500);
        assertNull(actionBar.getCustomView());
        assertFalse(header.isRefreshRunning());
    }

    /**
     * NATIVE graphics mode makes drawing produce real pixels, which the bitmap checks read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullHeaderDrawsItsBarAlongItsOwnBottomEdge() {
        FrameLayout parent = new FrameLayout(activity);
        PullToRefreshView header = new PullToRefreshView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressMode, "single")
                .addAttribute(R.attr.progressThickness, "4px").build());
        // The header is 300 by 50 at a top margin of 100, so its bottom edge is at y 150; the 4 px
        // bar lies between y 146 and 150, which is why y 148 is inside it and y 140 is above it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 50);
        params.topMargin = 100;
        parent.addView(header, params);
        show(parent);
        header.onPullStarted(null);
        // At progress 0.5 the bar covers the left 150 of the 300 px: x 75 carries the default holo
        // blue color and x 225 stays transparent.
        header.setProgress(0.5f);

        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        assertEquals(activity.getColor(android.R.color.holo_blue_light), bitmap.getPixel(75, 148));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(225, 148));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(75, 140));

        header.setPullProgressDrawable(new ColorDrawable(Color.RED));
        // The bitmap is cleared before redrawing so the red check cannot pass on pixels from the
        // first drawing.
        bitmap.eraseColor(Color.TRANSPARENT);
        parent.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(75, 148));
    }

    @Test
    public void pullHeaderShowsItsCustomViewAndTakesAColorResourceForItsIndeterminateBar() {
        PullToRefreshView header = new PullToRefreshView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.indeterminateDrawable, "@android:color/holo_red_light").build());
        // A color resource given as the indeterminate drawable becomes a one-element array holding
        // that color.
        assertArrayEquals(new int[]{activity.getColor(android.R.color.holo_red_light)},
                header.getIndeterminateProgressColors());

        TextView first = new TextView(activity);
        // The custom view becomes a direct child of the header, and setting another one removes
        // the first.
        header.setCustomView(first);
        assertSame(header, first.getParent());
        header.setCustomView(new TextView(activity));
        assertNull(first.getParent());
        assertSame(header, header.getCustomView().getParent());
    }

    /**
     * Records each loading status it is told about; saving returns a Bundle holding how many
     * statuses it had at that moment, and restoring keeps whatever it is handed.
     */
    private static final class StatusAdapter extends ArrayAdapter<String> implements LoadableDataSet, StateAdapter {
        final List<Boolean> statuses = new ArrayList<>();
        Parcelable restored;

        StatusAdapter(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        }

        @Override
        public void dispatchLoadingStatus(boolean loading) {
            statuses.add(loading);
        }

        @Override
        public Parcelable dispatchSaveInstanceState() {
            Bundle state = new Bundle();
            state.putInt("statuses", statuses.size());
            return state;
        }

        @Override
        public void dispatchRestoreInstanceState(Parcelable state) {
            restored = state;
        }
    }

    @Test
    public void loadingFooterShowsWhileLoadingHidesTheEmptyViewAndKeepsTheAdapterState() {
        AndroidListView list = new AndroidListView(activity);
        TextView empty = new TextView(activity);
        list.setEmptyView(empty);
        // The loading footer is enabled before the adapter is set; the list then has one footer,
        // hidden at first.
        list.setLoadingFooterEnabled(true);
        StatusAdapter adapter = new StatusAdapter(activity);
        list.setAdapter(adapter);
        show(list);
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(View.GONE, list.getLoadingFooterView().getVisibility());

        list.setLoadingFooterVisible(true);
        assertTrue(list.isLoadingFooterVisible());
        assertEquals(View.GONE, empty.getVisibility());
        list.setLoadingFooterVisible(false);
        assertEquals(View.GONE, list.getLoadingFooterView().getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // A false arrives before the footer is first shown, then true and false from the two
        // calls.
        assertEquals(List.of(false, true, false), adapter.statuses);
        // Saving and restoring the list passes the adapter's own state through, and the count of 3
        // shows it is the state saved at this point.
        list.onRestoreInstanceState(list.onSaveInstanceState());
        assertEquals(3, ((Bundle) adapter.restored).getInt("statuses"));
    }

    /**
     * Three plain views, each added to and removed from the container directly; a page matches its
     * object only when they are the same instance.
     */
    private static final class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Test
    public void viewPagerWithSwipingOffKeepsItsPageUnderADrag() {
        // The XML attributes give a green background, page swiping turned off and page 1 as the
        // starting page.
        AndroidViewPager pager = new AndroidViewPager(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#ff00ff00")
                .addAttribute(R.attr.pageSwipingEnabled, "false")
                .addAttribute(R.attr.currentPage, "1").build());
        pager.setAdapter(new Pages());
        show(pager);
        assertEquals(0xff00ff00, ((ColorDrawable) pager.getBackground()).getColor());
        assertFalse(pager.isPageSwipingEnabled());
        assertEquals(1, pager.getCurrentItem());

        touch(pager, MotionEvent.ACTION_DOWN, 300, 100);
        for (int x = 280; x > 0; x -= 40) {
            SystemClock.sleep(10);
            // Every move of a leftward drag from x 300 must go unhandled, and after idling the
            // pager is still on page 1.
            assertFalse(touch(pager, MotionEvent.ACTION_MOVE, x, 100));
        }
        touch(pager, MotionEvent.ACTION_UP, 0, 100);
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        // Swiping being off does not stop page changes from code, and page 2 survives detaching
        // and reattaching the pager.
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
        show(new View(activity));
        show(pager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void fractionsAreOffsetsFromTheLaidOutPositionInSizes() {
        for (View view : List.of(new AndroidView(activity), new AndroidTextView(activity),
                new AndroidScrollView(activity), new AndroidToggleButton(activity),
                new AndroidViewPager(activity), new AndroidViewGroup(activity) {
                    @Override
                    protected void onLayout(boolean changed, int l, int t, int r, int b) {
                    }
                })) {
            // The view is laid out 100 wide and 50 high at left 20, so a fraction X of 0.5 moves
            // it to x 20 + 0.5 × 100 = 70; the getters return the fractions as set.
            view.layout(20, 10, 120, 60);
            Slideable slideable = (Slideable) view;
            slideable.setFractionX(0.5f);
            slideable.setFractionY(-1f);
            assertEquals(70f, view.getX(), 0f);
            assertEquals(0.5f, slideable.getFractionX(), 1e-6f);
            assertEquals(-1f, slideable.getFractionY(), 1e-6f);
        }
    }

    @Test
    public void pressHooksFireOnceWhenThePressedStateChanges() {
        // The AdapterView methods are stubbed, and only the press and release hooks record
        // anything.
        AndroidAdapterView<Adapter> adapterView = new AndroidAdapterView<Adapter>(activity) {
            @Override
            protected void onPressed() {
                events.add("pressed");
            }

            @Override
            protected void onReleased() {
                events.add("released");
            }

            @Override
            public Adapter getAdapter() {
                return null;
            }

            @Override
            public void setAdapter(Adapter adapter) {
            }

            @Override
            public View getSelectedView() {
                return null;
            }

            @Override
            public void setSelection(int position) {
            }
        };
        AndroidTextView textView = new AndroidTextView(activity) {
            @Override
            protected void onReleased() {
                events.add("text released");
            }
        };
        for (View view : List.of(adapterView, textView)) {
            // Pressing twice and releasing twice must fire each hook once, because the hooks only
            // run when the pressed state changes; the text view overrides only onReleased, so it
            // adds a single entry.
            view.setPressed(true);
            view.setPressed(true);
            view.setPressed(false);
            view.setPressed(false);
        }
        assertEquals(List.of("pressed", "released", "text released"), events);
    }

    @Test
    public void scrollViewsPassTheirScrollsOnToThePlatformListener() {
        List<Integer> scrolls = new ArrayList<>();
        LinearLayout root = new LinearLayout(activity);
        AndroidScrollView vertical = new AndroidScrollView(activity);
        AndroidHorizontalScrollView horizontal = new AndroidHorizontalScrollView(activity);
        for (FrameLayout view : List.of(vertical, horizontal)) {
            View content = new View(activity);
            content.setMinimumWidth(2000);
            // Content of 2000 by 2000 px inside 100 by 100 px scroll views gives both of them room
            // to scroll.
            content.setMinimumHeight(2000);
            view.addView(content);
            // The cast gives the lambda the platform's View.OnScrollChangeListener type; each
            // scroll records x + y, so 0 + 30 and 40 + 0.
            view.setOnScrollChangeListener((View.OnScrollChangeListener) (v, x, y, oldX, oldY) -> scrolls.add(x + y));
            root.addView(view, new LinearLayout.LayoutParams(100, 100));
        }
        show(root);
        vertical.scrollTo(0, 30);
        horizontal.scrollTo(40, 0);
        assertEquals(List.of(30, 40), scrolls);
    }

    @Test
    public void imageButtonFromALayoutTakesTheImageButtonStyle() {
        // With no attributes, the library's image button must end up with the same minimum size as
        // a platform ImageButton.
        ImageButton plain = new ImageButton(activity, null);
        AndroidImageButton button = new AndroidImageButton(activity, null);
        assertEquals(plain.getMinimumWidth(), button.getMinimumWidth());
        assertEquals(plain.getMinimumHeight(), button.getMinimumHeight());
    }
}
