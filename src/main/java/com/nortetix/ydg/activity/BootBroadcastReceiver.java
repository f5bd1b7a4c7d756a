/*
 * Starts LongRunningService whenever this receiver gets a broadcast.
 */
package com.nortetix.ydg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortetix.ydg.push.LongRunningService;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 启动后台服务
		Intent i = new Intent(context, LongRunningService.class);
		// Any broadcast starts it; the incoming action is never checked.
		context.startService(i);
	}

}
