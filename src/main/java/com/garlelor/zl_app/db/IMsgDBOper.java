package com.garlelor.zl_app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.garlelor.zl_app.entity.Msg;

/**
 * A store of one kind of message, one table per name, in the message database.
 */
public abstract class IMsgDBOper {
	protected Context mContext;
	protected DBHelper helper;

	public IMsgDBOper(Context context) {
		mContext = context;
		helper = new DBHelper(context);
	}

	public abstract boolean creatTable(String tname) throws SQLiteException;

	public abstract boolean insertMsg(Msg msg, String tname) throws SQLiteException;

	public abstract boolean updateMsg(Msg msg, String tname) throws SQLiteException;

	public abstract String getTableName(String name);

	/** The message in the cursor's current row. */
	public abstract Msg getMsg(Cursor cursor);
}
