/*
 * Keeps one application-wide static map from string keys to BaseActivity instances.
 */
package com.nortetix.ydg.corporate.base;

import java.util.HashMap;
import java.util.Map;

public class ActContent {
	public static Map<String, BaseActivity> actMap = new HashMap<String, BaseActivity>();
}
