package com.dortatra.android.widget.sliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
        SliderLayout layout = new SliderLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.slidingDirection, "toRight")
                .addAttribute(R.attr.slidingEnabled, "false")
                .addAttribute(R.attr.closeSliderOnTap, "true")
                .addAttribute(R.attr.sliderLeftShadowDrawable, "@drawable/slider_shadow_lft").build());
        View menu = new View(activity);
        View slider = new View(activity);
        layout.addView(menu, new BaseSliderLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(slider);
        layout.onFinishInflate();
        activity.setContentView(layout);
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
        assertEquals(8, layout.getSliderLeftShadow().getIntrinsicWidth());
        assertEquals(0f, layout.getLeftParallax(), 0f);

        assertTrue(layout.openSlider(0));
        settle(layout);
        assertTrue(layout.isSliderOpened());
        assertEquals(200, slider.getLeft());

        assertTrue(layout.closeSlider());
        settle(layout);
        assertFalse(layout.isSliderOpened());
        assertEquals(0, slider.getLeft());
        assertEquals(List.of("opened", "closed"), events);
    }

    private static void settle(SliderLayout layout) {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
    }
}
