package com.nortetix.ydg.corporate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A first-level area of the city picker ("city") with its sub-areas ("city_small", comma
 * separated; empty when the area has none).
 */
public class City implements Serializable {

	private static final long serialVersionUID = 5263129836245703387L;
	public String name;
	private String countys;

	/** The sub-areas; an empty "city_small" gives one empty string, a missing one null. */
	public String[] getCountys() {
		return countys == null ? null : countys.split(",");
	}

	/**
	 * The first letter of the name's pinyin in upper case, read as a whole word so that a
	 * character with several readings takes the one of the name (重庆 is C). A name that does not
	 * start with a Chinese character gives its own first character.
	 */
	public String getFirstPY() {
		if (name == null || name.length() == 0) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			String py = PinyinHelper.toHanYuPinyinString(name, format, "", true);
			return py.substring(0, 1).toUpperCase();
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return name.substring(0, 1).toUpperCase();
		}
	}

	public static List<City> getList(JSONArray array) throws JSONException {
		List<City> list = new ArrayList<City>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			City city = new City();
			if (!obj.isNull("city")) {
				city.name = obj.getString("city");
			}
			if (!obj.isNull("city_small")) {
				city.countys = obj.getString("city_small");
			}
			list.add(city);
		}
		return list;
	}
}
