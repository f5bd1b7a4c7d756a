package com.galtaria.billpay.listener;

import java.util.Map;

/**
 * 支付结果回调接口
 * <p>
 */
public interface PayCallback
{
    /**
     * 支付成功
     */
    public void paySuccess(Map<String, String> params);

    /**
     * 支付失败
     */
    public void payFailed(Map<String, String> params, int errorCode, String errorMsg);

    /**
     * 取消支付
     */
    public void payCancel(Map<String, String> params);
}
