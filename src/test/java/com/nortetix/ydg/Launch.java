/*
 * Starts a fresh local server, then builds and sets up one activity chosen by class name against
 * it. It prints the visible view tree and renders the decor view into a PNG. The finally block
 * stops the server even when the activity fails to start.
 */
package com.nortetix.ydg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not part of the normal test run: the server stand-in, then MainActivity (or -Dlaunch.activity).
 * Prints the view tree and writes target/launch.png. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		TestServer.start();
		try {
			String name = System.getProperty("launch.activity", "com.nortetix.ydg.activity.MainActivity");
			// setup() drives create, start, post-create, resume and visible, so the views are laid
			// out before they are measured and drawn.
			Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
			System.out.println("Launched " + name + " against " + System.getProperty("ydg.server"));
			View root = a.getWindow().getDecorView();
			dump(root, "");
			// Both sizes are clamped to at least 1 because createBitmap rejects a zero dimension,
			// which a root that was never sized would report.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/launch.png");
			// Creates target/ when it is absent, so the stream below can open the file.
			png.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			TestServer.stop();
		}
	}

	/**
	 * Prints one line per visible view, indented two spaces per level, with its resource entry
	 * name and, for text views, its text. An invisible or gone view is skipped together with its
	 * whole subtree.
	 */
	static void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Views without an id get no #name part, since getResourceEntryName throws for NO_ID.
		String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
		String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
