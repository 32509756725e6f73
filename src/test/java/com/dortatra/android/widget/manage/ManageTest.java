/*
 * Robolectric tests for the pull controller, the list data-set transitioner and the view size
 * assistant. Time moves only when the main looper is idled, and touch events are synthesized with
 * explicit event times. This makes each animation's progress depend on how long the test idles.
 */
package com.dortatra.android.widget.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.dortatra.android.widget.AndroidListView;
import com.dortatra.android.widget.AndroidTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManageTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(PullController pull, int action, long time, float y) {
        // The down time is fixed at 0 and x at 50, so only the event time, the action and y vary
        // between touches.
        MotionEvent event = MotionEvent.obtain(0, time, action, 50, y, 0);
        pull.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Attaches and lays out the view, then drags from y=100 down to 400 in two moves before
     * releasing at 30 ms. The caller gets back a controller whose release animation has just
     * begun.
     */
    private PullController pulledDown(View view) {
        activity.setContentView(view);
        idle(0);
        PullController pull = new PullController(view);
        touch(pull, MotionEvent.ACTION_DOWN, 0, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 10, 150);
        touch(pull, MotionEvent.ACTION_MOVE, 20, 400);
        // Before release, the view's top sits exactly at the controller's pull size.
        assertEquals(pull.getPullSize(), view.getTop());
        touch(pull, MotionEvent.ACTION_UP, 30, 400);
        return pull;
    }

    @Test
    public void releasedPullMovesTheViewBack() {
        View view = new View(activity);
        pulledDown(view);
        // 500 ms is enough for the release animation to bring the top back to 0.
        idle(500);
        assertEquals(0, view.getTop());
    }

    @Test
    public void pullCaughtWhileCollapsingGoesOnFromWhereItIs() {
        View view = new View(activity);
        PullController pull = pulledDown(view);
        List<Float> positions = new ArrayList<>();
        pull.addOnPullListener(new PullController.OnPullListener() {
            @Override
            public void onPull(PullController.Pull p, float position) {
                positions.add(position);
            }

            @Override
            public void onPullCollapsed() {
            }

            @Override
            public void onPullReleased(PullController.Pull p) {
            }

            @Override
            public void onPullStarted(PullController.Pull p) {
            }
        });

        // Caught as the collapse starts, then moved up a little.
        touch(pull, MotionEvent.ACTION_DOWN, 1000, 300);
        touch(pull, MotionEvent.ACTION_MOVE, 1010, 290);
        // The new drag carries on from the view's current top rather than snapping back. The
        // listener's last position is that top divided by the pull size, so a top of 150 out of
        // 300 would give 0.5.
        int top = view.getTop();
        assertTrue(top > 0 && top < pull.getPullSize());
        assertEquals(top / (float) pull.getPullSize(), positions.get(positions.size() - 1), 0.01f);
    }

    @Test
    public void itemsScrollingIntoTheListPlayTheForwardAnimator() {
        AndroidListView list = new AndroidListView(activity);
        // The forward animator is fade_in. Rows shown at the first layout stay at alpha 1, while
        // rows scrolled in start at 0 and fade in.
        DataSetTransitioner transitioner = new ListSetTransitioner(activity);
        transitioner.setForwardAnimator(android.R.animator.fade_in);
        list.setDataSetTransitioner(transitioner);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(60, "row")));
        activity.setContentView(list);
        idle(0);
        View firstRow = list.getChildAt(0);
        assertEquals(1f, firstRow.getAlpha(), 0f);

        list.scrollListBy(list.getHeight() / 2);
        View entered = list.getChildAt(list.getChildCount() - 1);
        assertEquals(0f, entered.getAlpha(), 0f);
        idle(1000);
        assertEquals(1f, entered.getAlpha(), 0f);
    }

    @Test
    public void sizeAssistantExpandsAndCollapsesTheView() {
        LinearLayout layout = new LinearLayout(activity);
        AndroidTextView text = new AndroidTextView(activity);
        text.setText("more text");
        // A height of 0 leaves the text in the state the assistant reports as collapsed.
        layout.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        activity.setContentView(layout);
        idle(0);
        ViewSizeAssistant assistant = text.getSizeAssistant();
        assertTrue(assistant.isViewHeightCollapsed());

        // Once expanded, the layout height is WRAP_CONTENT, so the view gets its measured height.
        // setListener(null) keeps any listener out of this run.
        assistant.animateSize().setListener(null).expandHeight().setDuration(200).start();
        idle(500);
        assertFalse(assistant.isViewHeightCollapsed());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().height);
        assertTrue(text.getHeight() > 0);

        List<String> ends = new ArrayList<>();
        // The listener must see exactly one end, after which the height is back to 0 and reported
        // as collapsed.
        assistant.animateSize().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ends.add("collapsed");
            }
        }).collapseHeight().setDuration(200).start();
        idle(500);
        assertEquals(List.of("collapsed"), ends);
        assertTrue(assistant.isViewHeightCollapsed());
        assertEquals(0, text.getHeight());
    }
}
