/*
 * Receives the broadcast that LongRunningService schedules with AlarmManager, logs the time and
 * starts that service again, which keeps the daily push loop going.
 */
package com.nortetix.ydg.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		Log.i("LongRunningService", "onReceive " + new Date().toString());
		Intent i = new Intent(context, LongRunningService.class);
		context.startService(i);
		
	}
}
