/*
 * Sends invoice requests for a ProfileView: two submit calls and two unchecked detail loads, each
 * of which first checks connectivity and shows a toast instead of calling when offline. Each
 * public method hands its arguments to a private request method that builds an ApiSubscriber, runs
 * the matching AppApi call through RxTransformers.transformer(true, view) and stores the resulting
 * Disposable in pendingRequests. Results go back through the view: submits end in showResult,
 * detail loads pass the InvoiceApply data to showData, and failures or errors forward a non-empty
 * message to onError.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.ProfileContract;
import com.ixtetor.belroza.mine.model.InvoiceApply;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;
import io.reactivex.disposables.Disposable;

public class ActionPresenter extends ProfileContract.ProfilePresenter {


    public ActionPresenter(Activity activity, ProfileContract.ProfileView view) {
        super(activity, view);
    }

    /**
     * Connectivity is checked before anything else; offline, the user sees net_empty_tip_2 and no
     * request is made, so neither showResult nor onError is reached.
     */
    public void submitCompanyInvoice(int pageType, String orderIds, String amount, String name, String taxNo, String email) {
        if (!NetworkUtils.isConnected()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }
        requestCompanyInvoice(pageType, orderIds, amount, name, taxNo, email);
    }

    private void requestCompanyInvoice(int pageType, String orderIds, String amount, String name, String taxNo, String email) {
        // The subscriber reads ActionPresenter.this.view on every callback rather than relying on
        // the view passed to its constructor, and returns early when that field is null, so a
        // response arriving after the field is cleared does nothing.
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {
            @Override
            public void onSuccess(ApiResponse result) {
                if (ActionPresenter.this.view == null) return;
                // A successful response may still carry a message; when it is non-empty it is
                // shown through onError first, and showResult is called either way.
                if (!TextUtils.isEmpty(result.getMessage())) {
                    ActionPresenter.this.view.onError(result.getMessage());
                }
                ActionPresenter.this.view.showResult();
            }

            // Failure and error paths are handled alike: only a non-empty error message reaches
            // the view, and no other callback tells it the request ended.
            @Override
            protected void showApiFailure(ApiException e) {
                if (ActionPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ActionPresenter.this.view.onError(e.getErrorMessage());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (ActionPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ActionPresenter.this.view.onError(e.getErrorMessage());
                }
            }
        };
        // subscribeWith returns the same subscriber as a Disposable, which is kept in
        // pendingRequests alongside this presenter's other requests.
        Disposable subscription = AppApi.getInstance()
                .submitCompanyInvoice(pageType, orderIds, amount, name, taxNo, email)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }

    /**
     * Unlike submitCompanyInvoice, a successful response's message is ignored and only showResult
     * is called.
     */
    public void submitOwnInvoice(int pageType, String orderIds, String amount, String name, String email) {
        // Same offline guard as the other entry points: a toast and an early return with no
        // request.
        if (!NetworkUtils.isConnected()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }
        requestOwnInvoice(pageType, orderIds, amount, name, email);
    }

    private void requestOwnInvoice(int pageType, String orderIds, String amount, String name, String email) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {
            @Override
            public void onSuccess(ApiResponse result) {
                if (ActionPresenter.this.view == null) return;
                ActionPresenter.this.view.showResult();
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (ActionPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ActionPresenter.this.view.onError(e.getErrorMessage());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (ActionPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ActionPresenter.this.view.onError(e.getErrorMessage());
                }
            }
        };
        Disposable subscription = AppApi.getInstance()
                .submitOwnInvoice(pageType, orderIds, amount, name, email)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }

    /**
     * Offline handling matches submitCompanyInvoice; the connected path sends only the page type,
     * order ids and amount, without a name, tax number or email.
     */
    public void loadCompanyInvoiceDetails(int pageType, String orderIds, String amount) {
        if (!NetworkUtils.isConnected()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }
        requestCompanyInvoiceDetails(pageType, orderIds, amount);
    }

    private void requestCompanyInvoiceDetails(int pageType, String orderIds, String amount) {
        // On success only result.getData() is passed to showData; the InvoiceApply wrapper itself
        // never reaches the view, and no showResult call is made.
        ApiSubscriber<InvoiceApply> subscriber = new ApiSubscriber<InvoiceApply>(context, view) {
            @Override
            public void onSuccess(InvoiceApply result) {
                if (ActionPresenter.this.view == null) return;
                ActionPresenter.this.view.showData(result.getData());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (ActionPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ActionPresenter.this.view.onError(e.getErrorMessage());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (ActionPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ActionPresenter.this.view.onError(e.getErrorMessage());
                }
            }
        };
        // The unchecked company endpoint is used here, so this path differs from
        // requestCompanyInvoice in both the request sent and the callback reached on success.
        Disposable subscription = AppApi.getInstance()
                .submitCompanyInvoiceUnchecked(pageType, orderIds, amount)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }

    /**
     * Unchecked own-invoice variant, handled exactly like loadCompanyInvoiceDetails apart from the
     * endpoint.
     */
    public void loadOwnInvoiceDetails(int pageType, String orderIds, String amount) {
        if (!NetworkUtils.isConnected()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }
        requestOwnInvoiceDetails(pageType, orderIds, amount);
    }

    private void requestOwnInvoiceDetails(int pageType, String orderIds, String amount) {
        ApiSubscriber<InvoiceApply> subscriber = new ApiSubscriber<InvoiceApply>(context, view) {
            @Override
            public void onSuccess(InvoiceApply result) {
                if (ActionPresenter.this.view == null) return;
                ActionPresenter.this.view.showData(result.getData());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (ActionPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ActionPresenter.this.view.onError(e.getErrorMessage());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (ActionPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ActionPresenter.this.view.onError(e.getErrorMessage());
                }
            }
        };
        Disposable subscription = AppApi.getInstance()
                .submitOwnInvoiceUnchecked(pageType, orderIds, amount)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }

}
