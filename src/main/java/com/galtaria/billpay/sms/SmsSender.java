/*
 * Sends a text message through the default SmsManager, splitting it when it is too long for one
 * message, and can route sent and delivered results to a caller's receiver. sendMessage is static,
 * so the shared instance is not needed to send.
 */
package com.galtaria.billpay.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * 短信发送封装类
 * <p>
 */
public final class SmsSender {
	/* action */
	private static String sendFilter = "SMS_SENDFILITER";
	private static String receiveFilter = "SMS_RECEIVERFILITER";

	/* 单例 */
	private static SmsSender instance = new SmsSender();

	/**
	 * 构造
	 */
	private SmsSender() {

	}

	public static SmsSender getInstance() {
		return instance;
	}

	/**
	 * 发送消息
	 * <p>
	 * @param activity
	 * @param phoneNumber
	 * @param message
	 * @param backDeliveredReceiver
	 */
	public static void sendMessage(Activity activity, String phoneNumber, String message, BroadcastReceiver backDeliveredReceiver) {
		/* 获取短信管理器 */
		SmsManager smsManager = SmsManager.getDefault();

		/* 发送与接收 */
		PendingIntent sendPendingIntent = null;
		PendingIntent deliverPendingIntent = null;
		// Pending intents and registration happen only with a receiver; with null, a single-part
		// message is sent without sent or delivery callbacks.
		if(backDeliveredReceiver != null){
			sendPendingIntent = PendingIntent.getBroadcast(activity, 0, new Intent(sendFilter), 0);
			deliverPendingIntent = PendingIntent.getBroadcast(activity, 0, new Intent(receiveFilter), 0);
			/* 注册短信接收事件 */
			activity.registerReceiver(backDeliveredReceiver, new IntentFilter(sendFilter));
			// One receiver is registered for both actions, so it must tell sent from delivered
			// results by the intent's action.
			activity.registerReceiver(backDeliveredReceiver, new IntentFilter(receiveFilter));
		}

		/* 发送短信 */
		ArrayList<String> messages = SmsManager.getDefault().divideMessage(message); 
		// divideMessage gives one element when the text fits one message; two or more parts take
		// the multipart path.
		if (messages.size() > 1) {
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < messages.size(); i++) {  
				Intent sendIntent = new Intent(sendFilter);  
				// Every part uses the same action and request code 0, and these are built even
				// when no receiver was registered.
				PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
				sentIntents.add(sentIntent);  
			}
			// Delivery intents are null here, so multipart sends report only the sent result.
			smsManager.sendMultipartTextMessage(phoneNumber, null, messages, sentIntents, null);
		} else {
			// Uses the intents built above, both null when no receiver was passed.
			smsManager.sendTextMessage(phoneNumber, null, message, sendPendingIntent, deliverPendingIntent);  
		}
	}
}
