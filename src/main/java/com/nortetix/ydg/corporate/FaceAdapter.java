/*
 * A grid adapter with one square ImageView per face name. Each view gets its image from
 * Face.getFace, and recycled views are reused.
 */
package com.nortetix.ydg.corporate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** The face grid: one image a face name. */
public class FaceAdapter extends BaseAdapter {

	Context context;
	String[] names;

	public FaceAdapter(Context context, String[] names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this adapter returns is an ImageView created below.
		ImageView face = (ImageView) convertView;
		if (face == null) {
			// The size is 36 dp in pixels; at density 2.0 that is 72 px, with 9 px of padding on
			// each side.
			int size = (int) (36 * context.getResources().getDisplayMetrics().density);
			face = new ImageView(context);
			face.setLayoutParams(new AbsListView.LayoutParams(size, size));
			face.setPadding(size / 8, size / 8, size / 8, size / 8);
		}
		// A name that is not a face gives a null drawable, which leaves the cell blank.
		face.setImageDrawable(Face.getFace(names[position]));
		face.setContentDescription(names[position]);
		return face;
	}
}
