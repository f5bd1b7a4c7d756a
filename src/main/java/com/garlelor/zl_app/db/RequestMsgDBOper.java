/*
 * Stores request messages in SQLite tables whose names are built by getTableName. creatTable makes
 * a table if it is absent, insertMsg and updateMsg write a RequestMsg's fields plus the current
 * account, and getMsg rebuilds a RequestMsg from a cursor row by column position. The account
 * comes from LlkcBody.USER_ACCOUNT, or else from the "account" preference, defaulting to an empty
 * string. One shared instance is handed out through getDBOper.
 */
package com.garlelor.zl_app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.nortetix.ydg.funciton.LlkcBody;
import com.garlelor.zl_app.entity.Msg;
import com.garlelor.zl_app.entity.RequestMsg;

public class RequestMsgDBOper extends IMsgDBOper {
	/**
	 * Created lazily; the context passed on the first call is the one the instance keeps, and
	 * later contexts are ignored.
	 */
	private static RequestMsgDBOper oper;
	
	private RequestMsgDBOper(Context context){
		super(context);
	}
	
	public static IMsgDBOper getDBOper(Context context){
		if(oper == null){
			oper = new RequestMsgDBOper(context);
		}
		return oper;
	}

	@Override
	public boolean creatTable(String tname) throws SQLiteException {
		 // getMsg reads columns by index, so this column order must stay in step with it. The "if
		 // not exists" clause makes repeated calls harmless.
		 String createTsbSql = "create table if not exists "+tname
				 +"(_id integer primary key autoincrement," +
				 "id varchar(10)," +
				 "type varchar(5)," +
				 "content varchar," +
				 "time varchar," +
				 "sid varchar," +
				 "sname varchar," +
				 "srname varchar," +
				 "head varchar," +
				 "account varchar," +
				 "sendstate integer," +
				 "newitems integer" +
				 ")";
		helper.createTable(createTsbSql);
		return true;
	}

	@Override
	public boolean insertMsg(Msg msg, String tname) throws SQLiteException {
		// Throws ClassCastException if msg is not a RequestMsg.
		RequestMsg requestMsg = (RequestMsg)msg;

		ContentValues values = new ContentValues();
		values.put("id", requestMsg.id);
		values.put("sname", requestMsg.senderName);
		values.put("type", requestMsg.type);
		values.put("head", requestMsg.head);
		values.put("time", requestMsg.time);
		values.put("content", requestMsg.content);
		values.put("sid", requestMsg.senderId);
		// sendstate and newitems are not set here.
		if(LlkcBody.USER_ACCOUNT!=null){
			values.put("account", LlkcBody.USER_ACCOUNT);
		}else{
			SharedPreferences preferences = mContext.getSharedPreferences("account", Context.MODE_PRIVATE);
			String account = preferences.getString("account", "");
			values.put("account", account);
		}	
		values.put("srname", requestMsg.sRName);
		
		return helper.insertObj(tname, "_id", values); 
	}

	
	
	@Override
	public boolean updateMsg(Msg msg, String tname) throws SQLiteException {
		RequestMsg requestMsg = (RequestMsg)msg;
	
		ContentValues values = new ContentValues();
		values.put("id", requestMsg.id);
		values.put("sname", requestMsg.senderName);
		values.put("type", requestMsg.type);
		values.put("head", requestMsg.head);
		values.put("time", requestMsg.time);
		values.put("content", requestMsg.content);
		values.put("sid", requestMsg.senderId);
		String account;
		if(LlkcBody.USER_ACCOUNT!=null){
			account = LlkcBody.USER_ACCOUNT;
			values.put("account", account);
		}else{
			SharedPreferences preferences = mContext.getSharedPreferences("account", Context.MODE_PRIVATE);
			account = preferences.getString("account", "");
			values.put("account", account);
		}
		values.put("srname", requestMsg.sRName);
		
		// Rows are matched on both message id and the account just written, so a row with the same
		// id under another account is left untouched.
		return helper.updateObj(tname, "id=? and account=?", new String[]{requestMsg.id,account}, values);
	}

	@Override
	public String getTableName(String name) {
		// For example, the name "42" gives the table "require_msg42".
		return "require_msg"+name;
	}

	@Override
	public Msg getMsg(Cursor cursor) {
		RequestMsg msg  =null;
		// A null or closed cursor yields null instead of a message.
		if(cursor == null || cursor.isClosed()){
			return msg;
		}
		msg = new RequestMsg();
		// Indexes follow the creatTable order: 0 _id, 1 id, 2 type, 3 content, 4 time, 5 sid, 6
		// sname, 7 srname, 8 head, 10 sendstate, 11 newitems. The account column at index 9 is not
		// read back.
		msg._id = cursor.getInt(0);
		msg.id = cursor.getString(1);
		msg.type = cursor.getString(2);
		msg.head = cursor.getString(8);
		msg.time = cursor.getString(4);
		msg.content = cursor.getString(3);
		msg.senderId = cursor.getString(5);
		msg.senderName = cursor.getString(6);
		msg.state = cursor.getInt(10);
		msg.newitems = cursor.getInt(11);
		msg.sRName = cursor.getString(7);
		return msg;
	}

	
	
}
