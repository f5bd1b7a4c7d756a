/*
 * Exercises the request-message store on a Robolectric application context. It derives a per-owner
 * table name, creates the table, inserts one message and updates it under the same id, then reads
 * the row back through the store's own row mapper. The single-row count shows that the update
 * rewrote the stored row rather than adding a second one.
 */
package com.garlelor.zl_app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.garlelor.zl_app.entity.RequestMsg;
import com.nortetix.ydg.funciton.LlkcBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestMsgDBOperTest {

	/** Not signed in: the account comes from the "account" preference, for the insert and the update alike. */
	@Test
	public void storesUpdatesAndReadsBackARequest() {
		Context context = RuntimeEnvironment.getApplication();
		LlkcBody.USER_ACCOUNT = null;
		context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("account", "13800000001").commit();
		IMsgDBOper oper = RequestMsgDBOper.getDBOper(context);
		String table = oper.getTableName("42");
		// The table name is the fixed prefix followed by the key as given, so "42" gives
		// require_msg42.
		assertEquals("require_msg42", table);
		oper.creatTable(table);

		RequestMsg msg = new RequestMsg();
		msg.id = "7";
		msg.type = "1";
		msg.content = "请加我为好友";
		msg.senderId = "u9";
		msg.senderName = "小王";
		msg.sRName = "王五";
		assertTrue(oper.insertMsg(msg, table));
		msg.content = "我是王五";
		assertTrue(oper.updateMsg(msg, table));

		// This queries the table directly through the store's helper with no selection, so every
		// row in the table counts toward the single-row check.
		Cursor cursor = oper.helper.getReadableDatabase().query(table, null, null, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		RequestMsg back = (RequestMsg) oper.getMsg(cursor);
		assertEquals("7", back.id);
		assertEquals("我是王五", back.content);
		assertEquals("u9", back.senderId);
		assertEquals("小王", back.senderName);
		assertEquals("王五", back.sRName);
		// Column index 9 of the full-column query holds the account that the row was saved under.
		assertEquals("13800000001", cursor.getString(9));
		cursor.close();
	}
}
