package com.ixtetor.callback;

public interface RequestListener {

	/**
	 * 开始网络请求
	 */
	void onStart2();
	/**
	 * 结束网络请求
	 */
	void onFinish();
	/**
	 * 取消网络请求
	 */
	void onCancel();

	/**
	 * HomePresenter passes a string resource id as this value.
	 */
	void onProgress(int process);

	/**
	 * 返回的数据异常
	 */
	void onWarning(String warn);

	/**
	 * 请求网络错误
	 * @param message 错误信息
	 */
	void onError(String message);

}
