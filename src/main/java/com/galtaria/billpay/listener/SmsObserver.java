package com.galtaria.billpay.listener;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.galtaria.billpay.constant.SmsConstants;

/**
 * 短信收件箱监听：收件箱变化时查找号码匹配 addressLike（SQL LIKE）、已读状态为 read、
 * 晚于 sinceMillis 收到的最新一条短信，交给回调
 * <p>
 */
public class SmsObserver extends ContentObserver
{
    public interface SmsCallback
    {
	public void onSmsReceived(String address, String body);
    }

    private Activity activity;
    private String addressLike;
    private boolean read;
    private String sinceMillis;
    private SmsCallback callback;

    public SmsObserver(Handler handler, Activity activity, String addressLike, boolean read, String sinceMillis, SmsCallback callback)
    {
	super(handler);
	this.activity = activity;
	this.addressLike = addressLike;
	this.read = read;
	this.sinceMillis = sinceMillis;
	this.callback = callback;
    }

    @Override
    public void onChange(boolean selfChange)
    {
	Cursor cursor = activity.getContentResolver().query(SmsConstants.smsUri, new String[] { "address", "body" },
		"address like ? and read = ? and date > ?", new String[] { addressLike, read ? "1" : "0", sinceMillis }, "date desc");
	if (cursor == null)
	{
	    return;
	}
	try
	{
	    if (cursor.moveToFirst())
	    {
		callback.onSmsReceived(cursor.getString(0), cursor.getString(1));
	    }
	}
	finally
	{
	    cursor.close();
	}
    }
}
