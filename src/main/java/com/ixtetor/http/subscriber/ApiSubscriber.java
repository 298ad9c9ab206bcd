/*
 * Reactive subscriber that sends each emitted item and each error to one handler and shows errors
 * as toasts. ApiResponse items with code 200 go to onSuccess, other codes go to showApiFailure,
 * and items that are not an ApiResponse go to onNonApiResponse. onError turns the throwable into
 * an ApiException with a code chosen by its type, then drops the context. onComplete drops it too,
 * so toasts requested after the stream ends are only logged. Both default failure handlers show a
 * toast unless the exception is silent.
 */
package com.ixtetor.http.subscriber;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.ixtetor.callback.RequestListener;
import com.ixtetor.http.client.ApiClient;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.exception.ServerException;
import com.ixtetor.util.MessageUtil;
import com.ixtetor.http.model.ApiResponse;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.subscribers.DisposableSubscriber;

import org.json.JSONException;

/**
 * 统一处理 Subscriber 的错误异常
 * 1. onSuccess : 请求接口成功，返回码等于200的处理
 * 2. showApiFailure : 请求结果失败的接口返回, 除成功200之外的其他返回码
 * 3. showApiError	: 网络请求失败出现的异常的处理或本身代码的异常处理
 * 4. onNonApiResponse : 非ApiResponse对象返回解析处理
 */
public abstract class ApiSubscriber<T> extends DisposableSubscriber<T> {

    private RequestListener listener;
    private Context context;

    protected ApiSubscriber(Context context, final RequestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onNext(T result) {
        if (result instanceof ApiResponse) {
            ApiResponse response = (ApiResponse) result;
            if (response.isSuccess()) {
                onSuccess(result);
            } else {
                // listener must not be null whenever a 403 can arrive.
                if (response.code == 403) {
                    //返回码403时通知监听
                    listener.onSessionExpired();
                }
                // The ServerException is wrapped in a plain ApiException with the same code,
                // message and reply, so failure handlers get one type from both onNext and
                // onError.
                showApiFailure(new ApiException(new ServerException(response.code, response.message, response)));
            }
        } else {
            onNonApiResponse(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            ApiException apiError;
            // ServerException is tested first, so a server failure goes to showApiFailure rather
            // than the error path.
            if (e instanceof ServerException) {
                ServerException exception = ((ServerException) e);
                apiError = new ApiException(exception);
                showApiFailure(apiError);
            } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
                // Parse failures from Gson, org.json or android.net map to code 1003.
                apiError = new ApiException(e, 1003);
                showApiError(apiError);
            } else if (e instanceof ConnectException
                    || e instanceof SocketTimeoutException
                    || e instanceof SocketException
                    || e instanceof UnknownHostException) {

                // Among the network failures, a timeout gets 10021; a refused connection, socket
                // error or unknown host gets 1002.
                if (e instanceof SocketTimeoutException) {
                    apiError = new ApiException(e, 10021);
                } else {
                    apiError = new ApiException(e, 1002);
                }
                showApiError(apiError);
            } else if (e instanceof SecurityException) {
                apiError = new ApiException(e, 1004);
                showApiError(apiError);
            } else {
                // Any throwable not matched above gets 1001.
                apiError = new ApiException(e, 1001);
                showApiError(apiError);
            }
            //用完context置空
            clearContext();
            // Debug output follows the shared ApiClient's flag and prints the original stack trace
            // plus the converted message.
            if (ApiClient.getInstance().isDebug()) {
                e.printStackTrace();
                String message = apiError.getMessage();
                MessageUtil.logError(ApiSubscriber.class.getSimpleName() + ": " + message);
            }
        } catch (Exception ex) {
            // Reached when a handler itself throws; the context is still dropped and, in debug,
            // both stack traces are printed.
            clearContext();
            if (ApiClient.getInstance().isDebug()) {
                if (e != null) {
                    e.printStackTrace();
                }
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete() {
        clearContext();
    }


    protected void showApiError(ApiException apiError) {
        if (!apiError.isSilent()) {
            // Overriding this method, or passing an exception whose isSilent returns true,
            // suppresses the toast.
            showToast(context, apiError.getDisplayMessage());
        }
    }

    /**
     * 请求成功后对ApiResponse处理的方法
     * code等于200时调用
     */
    protected abstract void onSuccess(T result);

    /**
     * 请求成功后对非ApiResponse处理的方法
     */
    protected void onNonApiResponse(T result) {
    }

    /**
     * 请求结果失败处理的方法
     */
    protected void showApiFailure(ApiException exception) {
        if (!exception.isSilent()) {
            showToast(context, exception.getDisplayMessage());
        }
    }

    /**
     * 清理Context为空
     */
    private void clearContext() {
        this.context = null;
    }

    private void showToast(Context context, String msg) {
        if (context != null) {
            // A null or empty message is shown as an empty string; without a context nothing is
            // shown and a debug line is logged instead.
            MessageUtil.showToast(context, TextUtils.isEmpty(msg) ? "" : msg);
        } else {
            MessageUtil.logDebug("Subscriber \u4e0a\u4e0b\u6587\u4e3a\u7a7a");
        }
    }

}
