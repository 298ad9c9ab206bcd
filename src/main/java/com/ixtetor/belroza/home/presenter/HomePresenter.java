/*
 * Loads the home screen's data and pushes it to HomeView. onLoadData resets cached state and
 * starts four independent requests: banner ads, notices, adverts and the user's vehicles. The
 * vehicle list then drives a sequential chain: loadOrder queries one car number, onCarOrderLoaded
 * records the result and starts the next query, and the view gets the collected orders only after
 * the last car. myCars, carOrders, carNums and currentIndex are the state that chain shares, and
 * selectCar later reads carNums to query a chosen car again. Each request goes through
 * RxTransformers with progress callbacks and is added to pendingRequests.
 */
package com.ixtetor.belroza.home.presenter;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.home.contract.HomeContract;
import com.ixtetor.belroza.mine.model.ParkingStatus;
import com.ixtetor.belroza.near.parking.ParkListResult;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.bean.Advertisement;
import com.ixtetor.belroza.publics.bean.TreeNode;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.subscriber.ApiSubscriber;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends HomeContract.HomeBasePresenter {
    private static final String TAG = "com.ixtetor.belroza.home.b.a";

    /**
     * Vehicles from the latest getMyCar response, in response order; the type-0 chain walks this
     * list by currentIndex.
     */
    private List<ParkingStatus> myCars = new ArrayList<>();
    /**
     * carOrders and carNums grow together, so carNums.get(i) is the car number whose query
     * gave carOrders.get(i). selectCar relies on this.
     */
    private List<ParkListResult> carOrders = new ArrayList<>();
    private List<String> carNums = new ArrayList<>();

    /**
     * Position in myCars of the car whose type-0 query is in flight; loadMyCars resets it to 0 and
     * only onCarOrderLoaded advances it.
     */
    private int currentIndex;

    public HomePresenter(Activity context, HomeContract.HomeView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        // With no network the cached lists are left as they were, so carNums and carOrders still
        // hold the previous load's cars.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }
        // This is the only place carNums is cleared, which keeps it paired with carOrders before a
        // new chain starts.
        myCars.clear();
        carOrders.clear();
        carNums.clear();

        // Each request reports to its own view callback, so results can arrive in any order.
        loadBannerAds();
        loadNotices();
        loadAdvert();
        loadMyCars();
    }


    private void loadBannerAds() {
        ApiSubscriber<Advertisement> subscriber = new ApiSubscriber<Advertisement>(context, view) {
            @Override
            public void onSuccess(Advertisement result) {
                if (HomePresenter.this.view == null) return;
                // Only children that AppHelper.isWithinSchedule accepts are kept. A null or empty
                // child list still yields showBannerAds with an empty list, so null reaches the
                // view only on failure.
                List<Advertisement> children = result.getChildren();
                List<Advertisement> filter = new ArrayList<>();

                if (children != null && children.size() > 0) {
                    for (Advertisement advert : children) {
                        if (AppHelper.getInstance().isWithinSchedule(advert)) {
                            filter.add(advert);
                        }
                    }
                }

                HomePresenter.this.view.showBannerAds(filter);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (HomePresenter.this.view == null) return;
                // Failure and error both pass null, unlike the empty list a successful response
                // with no scheduled banners gives.
                HomePresenter.this.view.showBannerAds(null);
            }
            @Override
            protected void showApiError(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showBannerAds(null);

            }
        };
        Disposable disposable = AppApi.getInstance().getAdvertisingBySite(String.valueOf(10))
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(disposable);
    }

    private void loadNotices() {
        ApiSubscriber<TreeNode> subscriber = new ApiSubscriber<TreeNode>(context, view) {
            @Override
            public void onSuccess(TreeNode result) {
                if (HomePresenter.this.view == null) return;
                // The notice tree's direct children are handed over without filtering.
                HomePresenter.this.view.showNotices(result.getChildren());
            }
            @Override
            protected void showApiFailure(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showNotices(null);
            }
            @Override
            protected void showApiError(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showNotices(null);

            }
        };

        Disposable disposable = AppApi.getInstance().getHomeSystemMessage()
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(disposable);
    }


    private void loadAdvert() {
        ApiSubscriber<Advertisement> subscriber = new ApiSubscriber<Advertisement>(context, view) {
            @Override
            public void onSuccess(Advertisement result) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showAdvert(result.getChildren());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showAdvert(null);
            }
            @Override
            protected void showApiError(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showAdvert(null);
            }
        };

        // Uses the same endpoint as loadBannerAds with a different site argument, but passes the
        // children on with no schedule filter.
        Disposable disposable = AppApi.getInstance().getAdvertisingBySite(String.valueOf(13))
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(disposable);
    }

    private void loadMyCars() {
        // carNums is not cleared here; it relies on onLoadData having cleared it, so the two lists
        // stay index-aligned.
        currentIndex = 0;
        carOrders.clear();
        myCars.clear();
        ApiSubscriber<ParkingStatus> subscriber = new ApiSubscriber<ParkingStatus>(context, view) {
            @Override
            public void onSuccess(ParkingStatus result) {
                if (HomePresenter.this.view == null) return;
                List<ParkingStatus> vehicles = result.getVehicles();
                if (vehicles != null && vehicles.size() > 0) {
                    myCars.addAll(vehicles);
                    // Starts the chain with the first vehicle. Each result goes to
                    // onCarOrderLoaded, which starts the next query.
                    if (currentIndex < myCars.size()) {
                        queryOrder(myCars.get(currentIndex).getCarNum(), 0);
                    }
                } else {
                    // With no vehicles, showCarOrders is never called and showNoCar is the only
                    // result.
                    HomePresenter.this.view.showNoCar();
                }
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (HomePresenter.this.view == null) return;
                // A failed vehicle request also ends in showNoCar, so the view cannot tell it
                // apart from an account with no vehicles.
                HomePresenter.this.view.showNoCar();
            }
            @Override
            protected void showApiError(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showNoCar();

            }
        };

        Disposable disposable = AppApi.getInstance().getMyCar()
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(disposable);
    }


    /**
     * position indexes carNums, which lines up with the list given to showCarOrders because both
     * grow together. Positions at or past the end are ignored; position must not be negative.
     */
    public void selectCar(int position) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        if (position < carNums.size()) {
            // Type 1 queries the chosen car again and reports through showSearchResult instead of
            // touching the chain.
            queryOrder(carNums.get(position), 1);
        }
    }


    /**
     * The chain and outside callers both come through here, so the network check applies to every
     * lookup.
     */
    public void queryOrder(String carNum, int type) {
        // For type 0, a call dropped here ends the chain: currentIndex stops advancing and
        // showCarOrders is not called.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        loadOrder(carNum, type);
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect selectCar.
     */
    public List<String> getCarNums() {
        return carNums;
    }

    /**
     * Also returns the live list, which the type-0 chain appends to and onLoadData clears.
     */
    public List<ParkListResult> getCarOrders() {
        return carOrders;
    }

    // type: 0 逐个查询车辆, 1 选择后展示结果, 2 展示单个停车场
    private void loadOrder(final String carNum, final int type) {

        // carNum is the value sent to queryOrderByCarNum; for type 0 it is a vehicle's car
        // number. Type values other than 0 to 2 get no callback.
        ApiSubscriber<ParkListResult> subscriber = new ApiSubscriber<ParkListResult>(context, view) {
            @Override
            public void onSuccess(ParkListResult result) {
                if (HomePresenter.this.view == null) return;
                switch (type) {
                    case 0:
                        // onCarOrderLoaded decides whether to keep the nested result and starts
                        // the next car's query.
                        onCarOrderLoaded(carNum, result.getNested());
                        break;
                    case 1:
                        HomePresenter.this.view.showSearchResult(carNum, result.getNested());
                        break;
                    case 2:
                        // Type 2 shows the item only if it has a non-empty id. Otherwise
                        // showToast gets a toast string id.
                        if (result.getNested() != null && !TextUtils.isEmpty(result.getNested().getRecordId()))
                            HomePresenter.this.view.showParkItem(result.getNested());
                        else
                            HomePresenter.this.view.showToast(R.string.home_parking_search_toast);
                        break;
                }
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (HomePresenter.this.view == null) return;
                switch (type) {
                    case 0:
                        // Failure and error feed null into the chain instead of stopping it, so
                        // the cars after a failed one are still queried.
                        onCarOrderLoaded(carNum, null);
                        break;
                    case 1:
                        HomePresenter.this.view.showSearchResult(carNum, null);
                        break;
                    case 2:
                        HomePresenter.this.view.showToast(R.string.home_parking_search_toast);
                        break;
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (HomePresenter.this.view == null) return;
                switch (type) {
                    case 0:
                        onCarOrderLoaded(carNum, null);
                        break;
                    case 1:
                        HomePresenter.this.view.showSearchResult(carNum, null);
                        break;
                    case 2:
                        HomePresenter.this.view.showToast(R.string.home_parking_search_toast);
                        break;
                }
             }
        };
        // Every type uses the same endpoint with carNum as given; only the handling of the answer
        // differs.
        Disposable disposable = AppApi.getInstance().queryOrderByCarNum(carNum)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(disposable);
    }

    /**
     * Runs once per type-0 response, success or failure, and is the only place currentIndex grows.
     */
    private void onCarOrderLoaded(String carNum, ParkListResult park) {
        // Null results and already-listed car numbers are skipped, but the index still advances.
        // For example, cars A, B, A with both found give two entries and one showCarOrders call
        // after the third query.
        if (park != null && !carNums.contains(carNum)) {
            carOrders.add(park);
            carNums.add(carNum);
        }
        currentIndex++;
        if (currentIndex < myCars.size()) {
            // The next query starts only after the previous response, so lookups for different
            // cars never overlap.
            queryOrder(myCars.get(currentIndex).getCarNum(), 0);
        } else {
            // The view gets the live carOrders list, not a copy. It is empty if every lookup
            // failed or had no nested result.
            view.showCarOrders(carOrders);
        }
    }
}
