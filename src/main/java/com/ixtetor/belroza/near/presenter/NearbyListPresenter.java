/*
 * Loads park lists, berth orders, park services and QR lock results through AppApi and passes them
 * to the OrderView. onLoadData clears parks and chooses the list request by the view's tab
 * position. Each park-list response then replaces the contents of parks and calls showParks, and
 * the view can read the result through getParks, getPark and hasParks. The other request entry
 * points show a toast when offline and send nothing, and every request's Disposable is handed to
 * pendingRequests.
 */
package com.ixtetor.belroza.near.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.near.contract.OrderContract.OrderPresenter;
import com.ixtetor.belroza.near.contract.OrderContract.OrderView;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.near.parking.ParkRecord;
import com.ixtetor.belroza.near.parking.ServiceStatus;
import com.ixtetor.belroza.near.ui.activity.QrResultActivity;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the park lists. It keeps the last loaded parks in parks, which getParks, getPark
 * and hasParks read, and registers every request with pendingRequests.
 */
public class NearbyListPresenter extends OrderPresenter {

    private static final String TAG = "com.ixtetor.belroza.near.c.c";

    /**
     * Shared by the three park-list requests and the getters. It is only ever cleared and
     * refilled, never replaced with another list, so a reference taken from getParks stays
     * current.
     */
    private List<CarPark> parks = new ArrayList<>();

    public NearbyListPresenter(Activity context, OrderView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }

        // Clearing before any request means that hasParks is false and getPark returns null until
        // a response arrives. A tab position outside 0 to 2 leaves the list empty and calls no
        // view method at all.
        parks.clear();
        // the view's status picks which park list is loaded
        switch (view.getTabPosition())
        {
            case 0 :
                fetchNearbyParks();
                break;
            case 1 :
                fetchMonthlyCardParks();
                break;
            // Status 2 starts two independent requests. Only the favorite list fills parks; the
            // other result goes straight to showBerthOrders.
            case 2 :
                fetchBerthParks();
                fetchBerthOrders();
                break;
            default:
                break;
        }
    }

    /**
     * All three outcomes end in showParks, so the view is told to update whether or not parks was
     * filled.
     */
    private void fetchNearbyParks() {
        ApiSubscriber<CarPark> apiSubscriber = new ApiSubscriber<CarPark>(context, view) {

            @Override
            public void onSuccess(CarPark carPark) {
                if (view == null) return;

                // The list is cleared again on success so that overlapping loads never add up. For
                // example, if the tab changes and two list responses arrive, parks holds only the
                // items of the response that arrived last.
                parks.clear();
                parks.addAll(carPark.getItems());

                view.showParks();
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;
                // On failure parks stays as it was, which is empty unless another list response
                // has already filled it, and showParks still runs.
                view.showParks();
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;
                view.showParks();
            }
        };

        // Longitude and latitude are read from the view when the request is built, so a later
        // change of location needs a new onLoadData to take effect.
        Disposable rs = AppApi.getInstance()
                .getParkInfoList(view.getLng(), view.getLat(), "1")
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * Handles results exactly as fetchNearbyParks does, but the request is getCardOpenParkInfo and
     * it takes only the two coordinates.
     */
    private void fetchMonthlyCardParks() {
        ApiSubscriber<CarPark> apiSubscriber = new ApiSubscriber<CarPark>(context, view) {

            @Override
            public void onSuccess(CarPark carPark) {
                if (view == null) return;

                parks.clear();
                parks.addAll(carPark.getItems());

                view.showParks();
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;
                view.showParks();
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;
                view.showParks();
            }
        };

        Disposable rs = AppApi.getInstance()
                .getCardOpenParkInfo(view.getLng(), view.getLat())
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * Uses the same result handling as the other list requests, with getSubParkList called on the
     * same coordinates and "1" argument as fetchNearbyParks.
     */
    private void fetchBerthParks() {
        ApiSubscriber<CarPark> apiSubscriber = new ApiSubscriber<CarPark>(context, view) {

            @Override
            public void onSuccess(CarPark carPark) {
                if (view == null) return;

                parks.clear();
                parks.addAll(carPark.getItems());

                view.showParks();
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;
                view.showParks();
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;
                view.showParks();
            }
        };

        Disposable rs = AppApi.getInstance()
                .getSubParkList(view.getLng(), view.getLat(), "1")
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    private void fetchBerthOrders() {
        // Failures only show a non-empty message, and unlike the park-list requests they make no
        // follow-up view call such as showParks.
        ApiSubscriber<ParkRecord> apiSubscriber = new ApiSubscriber<ParkRecord>(context, view) {

            @Override
            public void onSuccess(ParkRecord parkRecord) {
                if (view == null) return;
                view.showBerthOrders(parkRecord.getChildren());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }
            }
        };

        Disposable rs = AppApi.getInstance()
                .getUserBerthSubscribeList()
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    public void cancelBerthOrder(String orderId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        requestCancelBerthOrder(orderId);
    }

    /**
     * The order id is passed to cancelSubscription. On success the view refreshes first, and then
     * any non-empty server message is shown through onError even though the call succeeded.
     */
    private void requestCancelBerthOrder(String orderId) {
        ApiSubscriber<ApiResponse> apiSubscriber = new ApiSubscriber<ApiResponse>(context, view) {

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (view == null) return;

                // The refresh is requested before the message is checked, so it happens even when
                // the server sends no text.
                view.onRefresh();

                if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                    view.onError(apiResponse.getMessage());
                }
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }
            }
        };

        Disposable rs = AppApi.getInstance()
                .cancelSubscription(orderId)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    public void handleQrScan(String qrContent, String carParkId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        fetchQrResult(qrContent, carParkId);
    }

    /**
     * Every outcome opens QrResultActivity through its static launchResult, with true only on
     * success. The text is the server message on success and the error message on failure, passed
     * without the emptiness check the other handlers use, so it can be empty or null.
     */
    private void fetchQrResult(String qrContent, String carParkId) {
        ApiSubscriber<ApiResponse> apiSubscriber = new ApiSubscriber<ApiResponse>(context, view) {

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // The null check on view only gates the launch, because the view itself is never
                // called here.
                if (view == null) return;

                QrResultActivity.launchResult(true, apiResponse.getMessage());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;

                QrResultActivity.launchResult(false, e.getErrorMessage());
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;

                QrResultActivity.launchResult(false, e.getErrorMessage());
            }
        };

        // qrContent and carParkId are sent exactly as given, with no checks made in this
        // presenter.
        Disposable rs = AppApi.getInstance()
                .lockQrCode(qrContent, carParkId)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * Returns the live list rather than a copy, so its contents change whenever a later load
     * clears and refills it.
     */
    public List<CarPark> getParks() {
        return parks;
    }

    /**
     * Returns null when no parks are loaded or when position is at or past the end. For example,
     * with 3 parks, position 2 gives the third park and position 3 gives null.
     */
    public CarPark getPark(int position) {
        if (hasParks()) {
            if (position < parks.size()) {
                return parks.get(position);
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * True only when at least one park is loaded, so it is false between onLoadData clearing the
     * list and the arrival of a response.
     */
    public boolean hasParks() {
        return parks != null && parks.size() != 0;
    }

    public void loadParkServices(String parkId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        fetchParkServices(parkId);
    }

    /**
     * Both failure paths still call showParkServices(null) after any message, so the view always
     * gets a call and must accept null.
     */
    private void fetchParkServices(String parkId) {
        ApiSubscriber<ServiceStatus> apiSubscriber = new ApiSubscriber<ServiceStatus>(context, view) {

            @Override
            public void onSuccess(ServiceStatus serviceStatus) {
                if (view == null) return;

                // Only the nested part of the response is passed to the view, and on failure the
                // view gets null instead.
                view.showParkServices(serviceStatus.getNested());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }

                view.showParkServices(null);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }

                view.showParkServices(null);
            }
        };

        Disposable rs = AppApi.getInstance()
                .getParkInfoById(parkId)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }
}
