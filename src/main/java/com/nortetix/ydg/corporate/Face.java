package com.nortetix.ydg.corporate;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * 表情: the faces a text may hold as "[name]" and the image each is drawn with.
 * The images are plain placeholders: one coloured circle a face.
 */
public class Face {

	public static final String[] faceNames = { "微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞",
			"闭嘴", "睡", "大哭", "尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂",
			"吐", "偷笑" };

	/** The image of the face with that name, or null when no face has it. */
	public static Drawable getFace(String name) {
		for (int i = 0; i < faceNames.length; i++) {
			if (faceNames[i].equals(name)) {
				ShapeDrawable face = new ShapeDrawable(new OvalShape());
				face.getPaint().setColor(Color.HSVToColor(new float[] { i * 360f / faceNames.length, 0.8f, 0.9f }));
				// a size of its own, so that an ImageView (the face grid) shows it; a text span sets its bounds
				face.setIntrinsicWidth(48);
				face.setIntrinsicHeight(48);
				return face;
			}
		}
		return null;
	}
}
