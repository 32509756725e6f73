/*
 * Checks that every font widget builds its typeface from the fontPath attribute, and how
 * Font.create turns a name and a style into an asset path.
 */
package com.dortatra.android.widget.font;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortatra.android.widget.font.manage.Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import sk.cyvera.thapir.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontWidgetTest {

    @Test
    public void fontWidgetsLoadTheFontNamedByFontPath() {
        Application context = RuntimeEnvironment.getApplication();
        // fontPath holds only the bare name. The assertion below shows the widgets add the "font/"
        // folder and the ".ttf" extension.
        AttributeSet set = Robolectric.buildAttributeSet().addAttribute(R.attr.fontPath, "DejaVuSansMono").build();
        for (TextView view : List.of(new FontTextView(context, set), new FontButton(context, set),
                new FontCheckBox(context, set), new FontEditText(context, set), new FontRadioButton(context, set))) {
            // Robolectric's shadow typeface records the asset path it was built from as its family
            // name.
            assertEquals("font/DejaVuSansMono.ttf", shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
        }

        // A style adds its tag to the file name, unless the name already ends in one.
        assertEquals("font/Sans-Bold-Italic.ttf", Font.create("Sans", Typeface.BOLD_ITALIC).getFontPath());
        // Here the name already ends in "-Italic", so BOLD adds no tag at all, even though the
        // name carries no Bold part.
        assertEquals("font/Sans-Italic.ttf", Font.create("Sans-Italic", Typeface.BOLD).getFontPath());
    }
}
