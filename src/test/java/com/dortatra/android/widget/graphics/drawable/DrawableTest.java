/*
 * Robolectric tests of the determinate and indeterminate progress drawables. They draw into a
 * canvas that records each rect and drive animation frames by advancing the main looper's clock.
 * The tests check that clones keep their own state, that bars recompute after a direction change,
 * and that the indeterminate drawable is still running after stop and start.
 */
package com.dortatra.android.widget.graphics.drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.dortatra.android.widget.graphics.drawable.ProgressDrawable.ProgressDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawableTest {

    /** Keeps each rect drawn, as the view would show it. */
    private static class RectCanvas extends Canvas {
        /**
         * Each rect is copied, so a later change to the Rect object the caller passed cannot alter
         * the record.
         */
        final List<Rect> rects = new ArrayList<>();

        @Override
        public void drawRect(Rect r, Paint paint) {
            rects.add(new Rect(r));
        }
    }

    /** Runs the drawable's frames on the main looper, as a view does. */
    private static final Drawable.Callback FRAMES = new Drawable.Callback() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void invalidateDrawable(Drawable who) {
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            // The drawable is used as the token, so unscheduleDrawable removes only that
            // drawable's runnables. postAtTime works in uptime, the clock that idleFor advances.
            handler.postAtTime(what, who, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what, who);
        }
    };

    private static List<Rect> drawn(Drawable drawable) {
        RectCanvas canvas = new RectCanvas();
        drawable.draw(canvas);
        return canvas.rects;
    }

    /**
     * Each frame is 16 ms, so frames(5) advances the clock 80 ms.
     */
    private static void frames(int count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count));
    }

    /**
     * Sets two colors on 200 by 10 bounds, then starts and runs five frames, so the blocks are
     * moving when it returns.
     */
    private static IndeterminateProgressDrawable runningBlocks() {
        IndeterminateProgressDrawable progress = new IndeterminateProgressDrawable();
        progress.setColors(new int[]{Color.RED, Color.BLUE});
        progress.setBounds(0, 0, 200, 10);
        progress.setCallback(FRAMES);
        progress.start();
        frames(5);
        return progress;
    }

    @Test
    public void progressClonesChangeOnTheirOwn() {
        ProgressDrawable progress = new ProgressDrawable();
        progress.setBounds(0, 0, 200, 10);
        // Full progress spans the whole width, from 0 to 200.
        progress.setProgress(1f);
        progress.setProgressColor(Color.RED);

        ProgressDrawable clone = progress.clone();
        clone.setProgressColor(Color.BLUE);
        // The clone gets its own color and bounds, yet the original still reports red and draws
        // the full 200-wide bar.
        clone.setBounds(0, 0, 50, 10);

        assertEquals(Color.RED, progress.getProgressColor());
        assertEquals(List.of(new Rect(0, 0, 200, 10)), drawn(progress));
        assertEquals(List.of(new Rect(0, 0, 50, 10)), drawn(clone));
    }

    @Test
    public void oneSidedBarStartsAtItsEdgeAfterACenteredOne() {
        ProgressDrawable progress = new ProgressDrawable();
        progress.setBounds(0, 0, 200, 10);
        progress.setProgress(0.5f);
        progress.setProgressDirection(ProgressDirection.FROM_CENTER);
        // Drawing once in centered mode first means the one-sided bar is computed after a centered
        // layout. At 0.5 it should then run from the left edge to 100.
        drawn(progress);

        progress.setProgressDirection(ProgressDirection.TO_RIGHT);
        assertEquals(List.of(new Rect(0, 0, 100, 10)), drawn(progress));
    }

    @Test
    public void indeterminateClonesRunAndRecolorOnTheirOwn() {
        IndeterminateProgressDrawable progress = runningBlocks();
        IndeterminateProgressDrawable clone = progress.clone();
        // Starting and at once stopping the clone must leave the original running and drawing one
        // block.
        clone.start();
        clone.stopImmediate();
        frames(5);
        assertTrue(progress.isRunning());
        assertEquals(1, drawn(progress).size());

        IndeterminateProgressDrawable single = new IndeterminateProgressDrawable();
        // Recoloring a clone of a fresh drawable leaves the original with its default single
        // color.
        single.clone().setSingleColor(Color.GREEN);
        assertArrayEquals(new int[]{Color.parseColor("#ff00ddff")}, single.getColors());
    }

    @Test
    public void indeterminateBlocksFollowADirectionChange() {
        IndeterminateProgressDrawable progress = runningBlocks();
        // After the switch to FROM_CENTER and five more frames, the running drawable draws two
        // rects instead of one.
        progress.setProgressDirection(ProgressDirection.FROM_CENTER);
        frames(5);
        assertTrue(progress.isRunning());
        assertEquals(2, drawn(progress).size());
    }

    @Test
    public void indeterminateStartAfterStopKeepsRunning() {
        IndeterminateProgressDrawable progress = runningBlocks();
        progress.stop();
        progress.start();
        // 200 frames advance 3.2 s, enough for the restarted animation to go through many cycles.
        frames(200);
        assertTrue(progress.isRunning());
        assertTrue(drawn(progress).size() > 0);
    }
}
