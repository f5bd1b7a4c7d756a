package com.garlelor.zl_app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down on the main thread: onTick every countDownInterval ms with the time left and the
 * number of the tick (1, 2, ...), then onFinish once the time is up.
 */
public abstract class MyCountDownTimer {
	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private int mTicks;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				onFinish();
			} else {
				onTick(millisLeft, ++mTicks);
				sendEmptyMessageDelayed(0, Math.min(millisLeft, mCountdownInterval));
			}
		}
	};

	public MyCountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished, int fromTimer);

	public abstract void onFinish();

	public final MyCountDownTimer start() {
		mHandler.removeMessages(0);
		mTicks = 0;
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendEmptyMessage(0);
		return this;
	}
}
