package com.nortetix.ydg.funciton;

/**
 * The signed-in user and the app's current settings, shared by every screen.
 */
public class LlkcBody {
	/** Account name, password and user id: null until sign-in. */
	public static String USER_ACCOUNT;
	public static String PASS_ACCOUNT;
	public static String UID_ACCOUNT;
	/** The signed-in user. */
	public static Friend ACCOUNT;
	/** The app's city, "重庆" until one is picked. */
	public static String CITY_STRING = "重庆";
	/** Member level 1 to 3, 0 = no membership. */
	public static int MEMBER_LEVEL = 0;
	/** Membership payment state, cleared when a payment succeeds. */
	public static boolean payState = false;

	public static boolean isLogin() {
		return USER_ACCOUNT != null && USER_ACCOUNT.length() > 0;
	}
}
