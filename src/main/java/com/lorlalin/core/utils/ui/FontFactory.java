/*
 * Maps a small set of font codes to asset paths kept in string resources and loads each Typeface
 * only once, caching it by path in a single eagerly created instance. The code overload resolves
 * the path and passes it to the path overload, which does the cache lookup.
 */
package com.lorlalin.core.utils.ui;

import android.content.Context;
import android.graphics.Typeface;

import com.lorlalin.core.R;
import com.lorlalin.core.core.app.Consts;

import java.util.HashMap;
import java.util.Map;

public final class FontFactory implements Consts {

	public static final int FONT_EDIT_TEXT = 1;
	public static final int FONT_MAIN_TEXT = 2;
	public static final int FONT_MAIN_TEXT_BOLD = 3;
	public static final int FONT_HANDWRITTEN = 4;
	public static final int FONT_MAIN_TEXT_LIGHT = 5;

	private static FontFactory sInstance = new FontFactory();

	public static FontFactory getInstance() {
		return sInstance;
	}

	private Map<String, Typeface> mCache;

	private FontFactory() {
		mCache = new HashMap<String, Typeface>();
	}

	/**
	 * Any code other than the five FONT_ constants falls through the switch and returns null.
	 */
	public Typeface getTypeface(Context context, int code) {
		switch (code) {
			case FONT_EDIT_TEXT:
				return getTypeface(context, context.getString(R.string.fontEditText));
			case FONT_MAIN_TEXT:
				return getTypeface(context, context.getString(R.string.fontMainText));
			case FONT_HANDWRITTEN:
				return getTypeface(context, context.getString(R.string.fontHandwritten));
			case FONT_MAIN_TEXT_BOLD:
				return getTypeface(context, context.getString(R.string.fontMainTextBold));
			case FONT_MAIN_TEXT_LIGHT:
				return getTypeface(context, context.getString(R.string.fontLightText));
			default:
		}
		return null;
	}

	/**
	 * Synchronized so that concurrent callers cannot both miss the cache and load the same path
	 * twice. The cache key is the asset path, not the font code.
	 */
	public synchronized Typeface getTypeface(Context context, String fontPath) {
		Typeface t = mCache.get(fontPath);
		if (t == null) {
			t = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontPath);
			mCache.put(fontPath, t);
		}
		return t;
	}
}
