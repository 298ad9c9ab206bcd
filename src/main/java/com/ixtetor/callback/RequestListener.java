package com.ixtetor.callback;

public interface RequestListener {

	/**
	 * 开始网络请求
	 */
	void onRequestStart();
	/**
	 * 结束网络请求
	 */
	void onFinish();
	/**
	 * 登录失效（返回码403）
	 */
	void onSessionExpired();

	/**
	 * Shows the string resource as a short toast.
	 */
	void showToast(int messageRes);

	/**
	 * 开始网络请求，显示提示文字
	 */
	void onRequestStart(String message);

	/**
	 * 请求网络错误
	 * @param message 错误信息
	 */
	void onError(String message);

}
