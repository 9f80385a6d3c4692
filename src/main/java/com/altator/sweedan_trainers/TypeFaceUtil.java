/*
 * Resolves typefaces by family name: "asset:"-prefixed families load once from app assets into a
 * shared static map used under its own lock, while other names go to the system font lookup with
 * the requested style.
 */
package com.altator.sweedan_trainers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypeFaceUtil {
	private static final HashMap<String, Typeface> sCachedFonts;
	private static final String PREFIX_ASSET = "asset:";
	static {
		sCachedFonts = new HashMap<String, Typeface>();
	}

	private TypeFaceUtil() {
	}

	public static Typeface load(Context context, String fontFamily, int style) {
		Typeface tf;
		if (fontFamily != null && fontFamily.startsWith(PREFIX_ASSET)) {
			synchronized (sCachedFonts) {
				try {
					if (!sCachedFonts.containsKey(fontFamily)) {
						// For example "asset:fonts/a.ttf" loads the asset path "fonts/a.ttf".
						final String assetPath = fontFamily.substring(PREFIX_ASSET.length());
						final Typeface tfLoaded = Typeface.createFromAsset(context.getAssets(), assetPath);
						sCachedFonts.put(fontFamily, tfLoaded);
						tf = tfLoaded;
					} else {
						tf = sCachedFonts.get(fontFamily);
					}
				} catch(Exception ex) {
					// A failed asset load is not cached, so later calls retry it; the style
					// argument is ignored for asset fonts.
					tf = Typeface.DEFAULT;
				}
			}
		} else {
			tf = Typeface.create(fontFamily, style);
		}
		return tf;
	}

}
