/*
 * Loads typefaces from the app's font assets and applies them to views, keeping each loaded
 * typeface in a shared cache keyed by font name. setFont goes through getCachedFont, so repeated
 * calls for one name reuse the same typeface until the garbage collector clears it.
 */
package com.calretia.bluecard.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class FontUtils {
	public static final String TAG = "FontUtils";

	public static final String BRAND_REGULAR = "SofiaProRegular";
	public static final String BRAND_BOLD = "SofiaProBlack";

	private static final Hashtable<String, SoftReference<Typeface>> cache = new Hashtable<String, SoftReference<Typeface>>();

	/**
	 * Any failure, such as a missing asset file, is logged and leaves the view's typeface
	 * unchanged.
	 */
	public static void setFont(final View view, Context context,
			final String fontName) {
		try {

			Typeface tf = FontUtils.getCachedFont(context, fontName);

			if (view instanceof TextView) {
				((TextView) view).setTypeface(tf);
			} else if (view instanceof Button) {
				((Button) view).setTypeface(tf);
			} else {
				Log.e(TAG, "Tried to load font: " + fontName
						+ " for unsupported view " + view.getId());
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not get typeface: " + fontName, e);
		}
	}

	public static Typeface getCachedFont(Context context, String fontName) {
		// Holding the cache lock across the load keeps two threads from loading the same font at
		// once.
		synchronized (FontUtils.cache) {
			if (FontUtils.cache.get(fontName) != null) {
				SoftReference<Typeface> ref = FontUtils.cache.get(fontName);
				if (ref.get() != null) {
					return ref.get();
				}
			}

			// An absent or cleared entry falls through to a fresh load from fonts/<name>.otf,
			// which then replaces the entry.
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/" + fontName + ".otf");

			FontUtils.cache.put(fontName, new SoftReference<Typeface>(tf));

			return tf;
		}
	}
}
