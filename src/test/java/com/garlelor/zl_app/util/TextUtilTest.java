package com.garlelor.zl_app.util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Face tokens: each known "[name]" on its own, a stray bracket or an unknown name left as text. */
@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

	@Test
	public void eachKnownFaceTokenIsDrawnAndNothingElse() {
		String text = "a[b[微笑]好[流泪][没有]x]";
		SpannableString s = TextUtil.formatContent(text, RuntimeEnvironment.getApplication(), 20);
		assertEquals(text, s.toString());
		ImageSpan[] faces = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(2, faces.length);
		assertEquals("[微笑]", text.substring(s.getSpanStart(faces[0]), s.getSpanEnd(faces[0])));
		assertEquals("[流泪]", text.substring(s.getSpanStart(faces[1]), s.getSpanEnd(faces[1])));
	}
}
