/*
 * Backs a feedback form. onLoadData fetches the feedback type tree and shows its children as
 * items, and upload sends the form fields with a list of files through AppApi.submitFeedback. Each
 * request checks the network first and runs through RxTransformers and an ApiSubscriber. Each then
 * adds its Disposable to pendingRequests. Non-empty server messages, from success or failure,
 * reach the view through onError. The two requests share no state.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.ListContract;
import com.ixtetor.belroza.mine.model.FeedbackType;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

public class UploadPresenter extends ListContract.ListPresenter {

    public UploadPresenter(Activity context, ListContract.ListView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        // Offline, the empty state is shown and the type list is not requested.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }
        requestList();
    }

    private void requestList() {
        ApiSubscriber<FeedbackType> subscriber = new ApiSubscriber<FeedbackType>(context, view) {

            @Override
            public void onSuccess(FeedbackType feedbackType) {
                if (UploadPresenter.this.view == null) return;
                // getChildren() goes to showItems without a null or empty check.
                UploadPresenter.this.view.showItems(feedbackType.getChildren());
            }

            @Override
            protected void showApiFailure(ApiException error) {
                if (UploadPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(error.getMessage())) {
                    UploadPresenter.this.view.onError(error.getMessage());
                }
                // After any message, showEmpty replaces the list, so a failed type load leaves no
                // items to pick.
                UploadPresenter.this.view.showEmpty();
            }

            @Override
            protected void showApiError(ApiException error) {
                if (UploadPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(error.getMessage())) {
                    UploadPresenter.this.view.onError(error.getMessage());
                }
                UploadPresenter.this.view.showEmpty();
            }
        };

        Disposable s = AppApi.getInstance()
                .getFeedbackTypes()
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }

    /**
     * All six arguments pass unchanged to submitFeedback. Nothing here checks for empty text, an
     * empty file list or a missing type.
     */
    public void upload(String carNum, String parkName, String content, String typeId, String typeName,
                       List<File> files) {
        // Offline, only a toast is shown. No request is made and showFeedbackSent is not called.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        requestUpload(carNum, parkName, content, typeId, typeName, files);
    }

    private void requestUpload(String carNum, String parkName, String content, String typeId,
                               String typeName, List<File> files) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (UploadPresenter.this.view == null) return;
                // A non-empty success message is shown before showFeedbackSent.
                if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                    UploadPresenter.this.view.onError(apiResponse.getMessage());
                }
                // showFeedbackSent() runs only on success. Failures show the message and nothing else.
                UploadPresenter.this.view.showFeedbackSent();
            }

            @Override
            protected void showApiFailure(ApiException error) {
                // An empty failure message means the view gets no call.
                if (UploadPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(error.getMessage())) {
                    UploadPresenter.this.view.onError(error.getMessage());
                }
            }

            @Override
            protected void showApiError(ApiException error) {
                if (UploadPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(error.getMessage())) {
                    UploadPresenter.this.view.onError(error.getMessage());
                }
            }
        };

        Disposable s = AppApi.getInstance()
                .submitFeedback(carNum, parkName, content, typeId, typeName, files)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }
}
