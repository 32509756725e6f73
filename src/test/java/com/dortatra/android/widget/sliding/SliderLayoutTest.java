/*
 * These Robolectric tests drive SliderLayout from code. They add one or more panels, then the
 * slider, open and close it with openSlider and closeSlider, and check where the slider ends up
 * and what the listeners and parallax report. No draw pass runs the animation, so frames() does it
 * by hand: each step advances the main looper clock by 16 ms and then calls computeScroll.
 * settle() runs enough of these steps for an open or a close to finish. layoutWith() builds the
 * common layout, in which every child before the last gets a fixed width and the last, the slider,
 * fills the layout.
 */
package com.dortatra.android.widget.sliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sk.cyvera.thapir.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SliderLayoutTest {

    @Test
    public void sliderOpensPastTheFirstChildAndClosesAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attributes come in as the strings a layout XML would hold. slidingEnabled is false
        // here, yet openSlider below still succeeds, so turning sliding off does not block opening
        // from code.
        SliderLayout layout = new SliderLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.slidingDirection, "toRight")
                .addAttribute(R.attr.slidingEnabled, "false")
                .addAttribute(R.attr.closeSliderOnTap, "true")
                .addAttribute(R.attr.sliderLeftShadowDrawable, "@drawable/slider_shadow_lft").build());
        View menu = new View(activity);
        View slider = new View(activity);
        // The menu's 200 px width is the distance the slider travels when it opens, which is the
        // 200 checked further down.
        layout.addView(menu, new BaseSliderLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(slider);
        // The layout is built in code, so no inflater calls onFinishInflate. The test calls it
        // itself, after every child has been added.
        layout.onFinishInflate();
        activity.setContentView(layout);
        // Draining the main looper runs the pending measure and layout pass, so the children have
        // positions before the slider moves.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        layout.setOnSliderListener(new BaseSliderLayout.OnSliderListener() {
            @Override
            public void onSliderClosed(View pSlider) {
                events.add("closed");
            }

            @Override
            public void onSliderOpened(View pSlider) {
                events.add("opened");
            }
        });
        assertFalse(layout.isSlidingEnabled());
        // This shows that the shadow attribute was resolved into a real drawable and not ignored.
        assertEquals(8, layout.getSliderLeftShadow().getIntrinsicWidth());
        // With no parallax attribute set, the left parallax starts at 0.
        assertEquals(0f, layout.getLeftParallax(), 0f);

        // Direction 0 names no side. With only toRight configured, the slider opens to the right
        // by the width of the menu.
        assertTrue(layout.openSlider(0));
        settle(layout);
        assertTrue(layout.isSliderOpened());
        assertEquals(200, slider.getLeft());

        assertTrue(layout.closeSlider());
        settle(layout);
        assertFalse(layout.isSliderOpened());
        assertEquals(0, slider.getLeft());
        // Exactly two entries means each finished move fires its listener once, in the order the
        // moves happened, and the frames in between fire nothing extra.
        assertEquals(List.of("opened", "closed"), events);
    }

    /**
     * 60 frames of 16 ms each advance the clock by 960 ms, which is enough for one open or one
     * close in these tests to finish.
     */
    private static void settle(SliderLayout layout) {
        frames(layout, 60);
    }

    /**
     * The looper is idled before computeScroll, so the scroller sees the new time on every step.
     */
    private static void frames(SliderLayout layout, int count) {
        for (int frame = 0; frame < count; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
    }

    /**
     * direction is a set of SliderLayout flags. Children are added in the order given, and the
     * last one becomes the slider.
     */
    private static SliderLayout layoutWith(Activity activity, int direction, View... children) {
        SliderLayout layout = new SliderLayout(activity);
        layout.setSlidingDirection(direction);
        // The first child is 200 wide, a second one 150, and the slider, last, fills the layout.
        for (int i = 0; i < children.length; i++) {
            int width = i == children.length - 1 ? ViewGroup.LayoutParams.MATCH_PARENT : 200 - 50 * i;
            layout.addView(children[i], new BaseSliderLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        layout.onFinishInflate();
        return layout;
    }

    @Test
    public void sliderStaysInsideALayoutPlacedBelowAndBesideOthers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View menu = new View(activity);
        View slider = new View(activity);
        SliderLayout layout = layoutWith(activity, SliderLayout.TO_RIGHT, menu, slider);
        FrameLayout parent = new FrameLayout(activity);
        // The padding places the layout at (30, 50) inside its parent. The slider's and the menu's
        // coordinates are relative to the layout, so they must stay at 0 whether the slider is
        // open or closed.
        parent.setPadding(30, 50, 0, 0);
        parent.addView(layout);
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        // The parent's padding reached the layout, while the children below still sit at 0.
        assertEquals(50, layout.getTop());
        assertEquals(0, slider.getTop());
        assertEquals(0, slider.getLeft());
        assertEquals(0, menu.getTop());

        assertTrue(layout.openSlider(0));
        settle(layout);
        assertEquals(200, slider.getLeft());
        assertEquals(0, slider.getTop());
        assertTrue(layout.closeSlider());
        settle(layout);
        assertEquals(0, slider.getLeft());
        assertEquals(0, slider.getTop());
    }

    @Test
    public void sliderOpenedToTheRightStaysThereOnRelayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View right = new View(activity);
        // The three children get widths 200, 150 and fill. The middle one is moved to the right
        // edge by the gravity set next.
        SliderLayout layout = layoutWith(activity, SliderLayout.TO_LEFT | SliderLayout.TO_RIGHT,
                new View(activity), right, new View(activity));
        ((BaseSliderLayout.LayoutParams) right.getLayoutParams()).gravity = Gravity.RIGHT;
        View slider = layout.getSliderView();
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();

        // Opening toward the right moves the slider by 200, the width of the first child, and not
        // by the 150 of the right-gravity panel.
        assertTrue(layout.openSlider(SliderLayout.TO_RIGHT));
        settle(layout);
        assertTrue(layout.isSliderOpened());
        assertEquals(200, slider.getLeft());
        // A fresh layout pass must keep the opened offset instead of snapping the slider back to
        // 0.
        layout.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, slider.getLeft());
    }

    @Test
    public void positionListenerHearsTheSliderMove() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SliderLayout layout = layoutWith(activity, SliderLayout.TO_RIGHT, new View(activity), new View(activity));
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> lefts = new ArrayList<>();
        List<Integer> deltas = new ArrayList<>();
        // The listener is called for each move with the change since the last call and the
        // slider's new position.
        layout.setOnSliderPositionListener((slider, deltaX, deltaY, left, top) -> {
            deltas.add(deltaX);
            lefts.add(left);
        });

        assertTrue(layout.openSlider(0));
        settle(layout);
        assertEquals(200, (int) lefts.get(lefts.size() - 1));
        // The deltas add up to the whole 0→200 travel, and the last reported left is 200, so no
        // step was lost or counted twice.
        assertEquals(200, deltas.stream().mapToInt(Integer::intValue).sum());
    }

    @Test
    public void leftParallaxFollowsTheSlider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View menu = new View(activity);
        SliderLayout layout = layoutWith(activity, SliderLayout.TO_RIGHT, menu, new View(activity));
        View slider = layout.getSliderView();
        // A parallax of 0.5 against the 200 px menu puts the hidden menu at a translation of −100.
        layout.setLeftParallax(0.5f);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(layout.openSlider(0));
        // Four frames are 64 ms of clock, which leaves the slider part way open.
        frames(layout, 4);
        float shown = slider.getLeft() / 200f;
        assertTrue(shown > 0 && shown < 1);
        // The menu's offset shrinks as the slider opens. For example, a slider at left 100 gives
        // shown = 0.5 and a translation of −100 × 0.5 = −50.
        assertEquals(-100 * (1 - shown), menu.getTranslationX(), 0.01f);
        settle(layout);
        assertEquals(0f, menu.getTranslationX(), 0.01f);
        assertTrue(layout.closeSlider());
        settle(layout);
        // Once the slider is closed, the menu is back at the full −100 offset.
        assertEquals(-100f, menu.getTranslationX(), 0.01f);
    }
}
