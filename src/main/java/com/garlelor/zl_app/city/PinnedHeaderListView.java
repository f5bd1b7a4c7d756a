package com.garlelor.zl_app.city;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the top row's section pinned above the rows. The adapter
 * tells for each row whether the header is gone, shown, or pushed up by the next section.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/** 0: header gone, 1: header visible, 2: header pushed up */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view drawn as the pinned header; without one the list is a plain ListView. */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	/** Places the header for the given top row, as the adapter's state for that row says. */
	public void configureHeaderView(int position) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (mHeaderView == null || !(adapter instanceof PinnedHeaderAdapter)) {
			return;
		}
		PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
		int position2 = position - getHeaderViewsCount();
		int state = pinned.getPinnedHeaderState(position2);
		mHeaderVisible = state != 0;
		if (!mHeaderVisible) {
			return;
		}
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		int alpha = 255;
		View first = getChildAt(0);
		if (state == 2 && first != null && first.getBottom() < height) {
			// The last row of a section is leaving: the next section's first row pushes the header up.
			y = first.getBottom() - height;
			alpha = 255 * (height + y) / height;
		}
		pinned.configurePinnedHeader(mHeaderView, position2, alpha);
		mHeaderView.layout(0, y, getWidth(), y + height);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
