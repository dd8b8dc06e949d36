/*
 * Checks the custom text view's text rewriting and typeface, and FontUtils' per-name typeface
 * cache. Robolectric's shadow typeface reports the asset path it was made from as its family name,
 * which the tests use to tell which font file was loaded.
 */
package com.calretia.bluecard.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.calretia.bluecard.util.FontUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontTest {

    @Test
    public void sofiaTextShowsPepsiInBoldCapitals() {
        Context context = RuntimeEnvironment.getApplication();
        SofiaRegularTextView view = new SofiaRegularTextView(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Pepsi or pepsi\nnow").build());

        // The text is upper-cased as a whole, with the line break kept.
        assertEquals("PEPSI OR PEPSI\nNOW", view.getText().toString());
        Spanned text = (Spanned) view.getText();
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        // One bold span per occurrence of the word, whatever its original case.
        assertEquals(2, spans.length);
        for (StyleSpan span : spans) {
            assertEquals(Typeface.BOLD, span.getStyle());
            assertEquals("PEPSI", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertEquals("fonts/SofiaProRegular.otf", shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void fontUtilsCachesOneTypefacePerNameAndSurvivesAMissingFont() {
        Context context = RuntimeEnvironment.getApplication();
        Typeface bold = FontUtils.getCachedFont(context, FontUtils.BRAND_BOLD);
        // A second lookup by the same name returns the same instance rather than a new load.
        assertSame(bold, FontUtils.getCachedFont(context, FontUtils.BRAND_BOLD));
        assertEquals("fonts/SofiaProBlack.otf", shadowOf(bold).getFontDescription().getFamilyName());

        TextView view = new TextView(context);
        FontUtils.setFont(view, context, FontUtils.BRAND_BOLD);
        assertSame(bold, view.getTypeface());

        FontUtils.setFont(view, context, "Missing");
        // An unknown name leaves the view's current typeface in place instead of throwing or
        // clearing it.
        assertSame(bold, view.getTypeface());
    }
}
