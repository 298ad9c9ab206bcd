/*
 * Sends a page's advert counters to the server as a one-off request. All four values go as
 * strings, and the reply is not used.
 */
package com.ixtetor.belroza.publics.presenter;

import android.content.Context;

import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.contract.PresenterContract;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;

/**
 * Reports an advert page's statistics (entries, clicks, seconds stayed).
 */
public class FeedbackPresenter extends BasePresenter<PresenterContract.PresenterView> {

    public FeedbackPresenter(Context context, PresenterContract.PresenterView view) {
        super(context, view);
    }

    public void updateAdvertStats(String advertId, String entryNum, String clickNum, String stayTime) {
        // Sent as the page closes, so it is not kept in pendingRequests: detachView on destroy
        // would cancel it.
        AppApi.getInstance().updateAdvertStats(advertId, entryNum, clickNum, stayTime)
                .compose(RxTransformers.<ApiResponse>defaultTransformer())
                .subscribeWith(new ApiSubscriber<ApiResponse>(context, view) {
                    @Override
                    protected void onSuccess(ApiResponse result) {
                    }
                });
    }
}
