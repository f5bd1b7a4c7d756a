package com.garlelor.zl_app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The message database. Its tables are made by the message stores (IMsgDBOper.creatTable).
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "msg.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createTable(String sql) throws SQLiteException {
		getWritableDatabase().execSQL(sql);
	}

	/** True when the row was inserted. */
	public boolean insertObj(String table, String nullColumnHack, ContentValues values) throws SQLiteException {
		return getWritableDatabase().insert(table, nullColumnHack, values) != -1;
	}

	/** True when at least one row was updated. */
	public boolean updateObj(String table, String where, String[] args, ContentValues values) throws SQLiteException {
		return getWritableDatabase().update(table, values, where, args) > 0;
	}
}
