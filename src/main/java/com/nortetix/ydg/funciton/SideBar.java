/*
 * A vertical A-to-Z index strip, with "#" at the top, drawn beside a ListView. A touch or drag
 * over the strip maps the finger's height to one letter. The list's adapter is unwrapped from any
 * header wrapper and asked, through SectionIndexer, for that letter's first row. The list then
 * jumps there, shifted by the header count given to setListView. Until setListView is called,
 * touches are consumed and do nothing.
 */
package com.nortetix.ydg.funciton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The letter index beside a sectioned list: touching a letter scrolls the list to the first row
 * of that letter's section (the adapter's SectionIndexer), if there is one.
 */
public class SideBar extends View {

	/**
	 * The order sets both the drawing order and the touch mapping, so cell i of the strip's height
	 * always stands for LETTERS[i].
	 */
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private ListView list;
	/** Rows before the adapter's own (header views). */
	private int offset;
	/**
	 * The text size is set in the constructor as 12 scaled pixels, so it follows the user's
	 * font-size setting.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * offset is added to every adapter position, because ListView.setSelection counts header rows
	 * while the unwrapped adapter's positions do not.
	 */
	public void setListView(ListView list, int offset) {
		this.list = list;
		this.offset = offset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Only down and move pick a letter, so dragging along the strip keeps scrolling. Returning
		// true for the other actions still claims the gesture.
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
			return true;
		}
		// Each letter gets an equal slice of the height. For example, with height 540 and y 100:
		// 100 * 27 / 540 = 5, which is "E".
		int index = (int) (event.getY() * LETTERS.length / getHeight());
		// Clamps drags that leave the strip above the top (negative y) or below the bottom onto
		// "#" or "Z".
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (list == null) {
			return true;
		}
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			// The letter's char code is passed as the section, for example 65 for "A", not the
			// index in LETTERS. The adapter's indexer must key its sections that way.
			int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS[index].charAt(0));
			if (position != -1) {
				list.setSelection(position + offset);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter's baseline sits a quarter cell above its cell's bottom. With height 540,
		// cells are 20 px and "#" is drawn at y 15.
		float height = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - height / 4, paint);
		}
	}
}
