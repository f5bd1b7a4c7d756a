package com.garlelor.zl_app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.nortetix.ydg.corporate.Face;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

	private static final Pattern FACE = Pattern.compile("\\[([^\\[\\]]+)\\]");

	/**
	 * The text as it is, with every "[name]" of a known face drawn as that face, size dp square.
	 * Other text, unknown names included, stays as written.
	 */
	public static SpannableString formatContent(String content, Context context, int size) {
		SpannableString text = new SpannableString(content);
		int px = (int) (size * context.getResources().getDisplayMetrics().density);
		Matcher m = FACE.matcher(content);
		while (m.find()) {
			Drawable face = Face.getFace(m.group(1));
			if (face != null) {
				face.setBounds(0, 0, px, px);
				text.setSpan(new ImageSpan(face), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return text;
	}
}
