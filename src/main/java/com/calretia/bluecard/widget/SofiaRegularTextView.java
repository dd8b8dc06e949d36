/*
 * A TextView that always uses a bundled asset font without extra font padding, and on setup
 * renders one fixed word in bold through HTML.
 */
package com.calretia.bluecard.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class SofiaRegularTextView extends TextView {

    public SofiaRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupFont();
    }

    public SofiaRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupFont();
    }

    public SofiaRegularTextView(Context context) {
        super(context);

        setupFont();
    }

    /**
     * Reads the font from assets on every call, and the text check sees only what the view holds
     * at that moment, such as text set in XML at construction.
     */
    public void setupFont() {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/SofiaProRegular.otf");
        setIncludeFontPadding(false);
        setTypeface(font);

        // Render every occurrence of "PEPSI" in bold
        if ( getText().toString().toUpperCase().contains("PEPSI")) {
            // The whole text is uppercased, and newlines become HTML breaks because Html.fromHtml
            // would otherwise collapse them.
            String s = getText().toString().toUpperCase().replace("PEPSI", "<b>PEPSI</b>").replace("\n","<br/>");
            setText(Html.fromHtml(s));
        }
    }
}
