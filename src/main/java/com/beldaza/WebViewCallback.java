/*
 * Receives the payment outcome from the in-app browser, along with the remark code taken from the
 * page URL.
 */
package com.beldaza;

/**
 * 内置浏览器支付结果回调
 */
public interface WebViewCallback {

    void onWebviewPayFinish(boolean payOk, String remarkCode);

}
