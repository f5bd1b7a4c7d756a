package com.galtaria.billpay.constant;

import android.net.Uri;

/**
 * 短信相关常量
 * <p>
 */
public final class SmsConstants
{
    /* 短信收件箱 */
    public static final Uri smsUri = Uri.parse("content://sms/inbox");
}
