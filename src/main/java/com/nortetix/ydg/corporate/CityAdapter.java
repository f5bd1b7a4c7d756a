package com.nortetix.ydg.corporate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nortetix.ydg.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The cities section by section, in the order of sections; the first row of a section shows its
 * letter. Reads the map and section lists it is given as they are now, so the caller fills them in
 * place; the rows come from the sections (the city list itself is not read).
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater inflater;
	private Map<String, List<City>> mMap;
	private List<String> mSections;
	private List<Integer> mPositions;

	public CityAdapter(Context context, List<City> citys, Map<String, List<City>> map,
			List<String> sections, List<Integer> positions) {
		inflater = LayoutInflater.from(context);
		mMap = map;
		mSections = sections;
		mPositions = positions;
	}

	/** The cities that are in a section (until the sections are made, none). */
	@Override
	public int getCount() {
		int count = 0;
		for (String section : mSections) {
			count += mMap.get(section).size();
		}
		return count;
	}

	@Override
	public City getItem(int position) {
		int section = getSectionForPosition(position);
		if (section < 0) {
			return null;
		}
		return mMap.get(mSections.get(section)).get(position - mPositions.get(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_city, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.column_title);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		int section = getSectionForPosition(position);
		if (mPositions.get(section) == position) {
			title.setVisibility(View.VISIBLE);
			title.setText(mSections.get(section));
		} else {
			title.setVisibility(View.GONE);
		}
		name.setText(getItem(position).name);
		return convertView;
	}

	/** The first row of the section whose letter is the given character, or -1. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mSections.size(); i++) {
			if (mSections.get(i).charAt(0) == section) {
				return mPositions.get(i);
			}
		}
		return -1;
	}

	/** The index of the section holding the row, or -1 outside the list. */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		int index = Arrays.binarySearch(mPositions.toArray(new Integer[0]), position);
		return index < 0 ? -index - 2 : index;
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}
}
