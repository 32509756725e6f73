/*
 * Tests the custom widgets: the font views load a typeface from the assets' fonts folder, named by
 * the fontName attribute or by setFont, CustomViewPager consumes or ignores touches according to
 * its swipe switch, and CheckableLinearLayout shows its checked state in its drawable state and
 * keeps it through a save and restore that goes through a Parcel.
 */
package sk.net.zalrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sk.cyvera.thapir.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZalrefenWidgetsTest {

    /**
     * The asset's name without extension; the first test adds ".ttf" both to the asset path and to
     * the attribute.
     */
    private static final String FONT = "DejaVuSansMono-Oblique";

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void fontWidgetsLoadTheNamedAssetFont() {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT + ".ttf");
        // Here fontName includes ".ttf", so these widgets use the attribute as the whole file name
        // under fonts/.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, FONT + ".ttf").build();
        // A widget with no fontName keeps a different typeface, which shows that the equal
        // typefaces below come from the attribute.
        Typeface plain = new FontEditText(context, Robolectric.buildAttributeSet().build()).getTypeface();

        assertNotEquals(font, plain);
        assertEquals(font, new FontTextView(context, attrs).getTypeface());
        assertEquals(font, new FontButton(context, attrs).getTypeface());
        assertEquals(font, new FontCheckBox(context, attrs).getTypeface());
    }

    @Test
    public void radioAndToggleButtonsLoadTheLayoutsOtfFontThroughSetFontToo() {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSansMono.otf");
        // Here fontName has no extension while the expected font is DejaVuSansMono.otf, so the
        // radio and toggle buttons add ".otf" themselves, both from the attribute and through
        // setFont.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, "DejaVuSansMono").build();
        FontRadioButton radio = new FontRadioButton(context);
        radio.setFont("DejaVuSansMono");
        FontToggleButton toggle = new FontToggleButton(context);
        toggle.setFont("DejaVuSansMono");

        assertEquals(font, radio.getTypeface());
        assertEquals(font, toggle.getTypeface());
        assertEquals(font, new FontRadioButton(context, attrs).getTypeface());
        assertEquals(font, new FontToggleButton(context, attrs).getTypeface());
    }

    /**
     * A single ACTION_DOWN at (5, 5) with no meta state.
     */
    private static MotionEvent down() {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0);
    }

    @Test
    public void viewPagerSwipingFollowsItsSwitch() {
        // Swiping starts disabled through the swipeEnabled layout attribute.
        CustomViewPager pager = new CustomViewPager(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.swipeEnabled, "false").build());
        // Two pages are needed: a ViewPager with no adapter or no pages ignores touches, which
        // would make the true result below impossible.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // While disabled the pager neither handles nor intercepts the down event.
        assertFalse(pager.onTouchEvent(down()));
        assertFalse(pager.onInterceptTouchEvent(down()));

        pager.setSwipeEnabled(true);
        // Once enabled, the ViewPager's own handling takes the down event.
        assertTrue(pager.onTouchEvent(down()));
    }

    @Test
    public void checkedStateShowsAndSurvivesSaveAndRestore() {
        CheckableLinearLayout layout = new CheckableLinearLayout(context);
        layout.toggle();
        assertTrue(layout.isChecked());
        // The checked state reaches the drawable state, so state_checked selectors on the layout
        // react to toggle().
        assertTrue(java.util.Arrays.stream(layout.getDrawableState()).anyMatch(s -> s == android.R.attr.state_checked));

        Parcel parcel = Parcel.obtain();
        // The saved state is written to a Parcel and rebuilt through SavedState.CREATOR, so the
        // check covers its parcel format and not only the object in memory.
        layout.onSaveInstanceState().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Parcelable state = CheckableLinearLayout.SavedState.CREATOR.createFromParcel(parcel);
        CheckableLinearLayout restored = new CheckableLinearLayout(context);
        restored.onRestoreInstanceState(state);
        assertTrue(restored.isChecked());
    }
}
