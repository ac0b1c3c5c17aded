package com.beldaza;

/**
 * 内置浏览器页面关闭回调
 */
public interface WebViewListener {

	/**
	 * 页面关闭
	 */
	void onWebviewFinish();

}
