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
     * Holds the vehicles from getMyCar. currentIndex walks this list one query at a time.
     */
    private List<ParkingStatus> lots = new ArrayList<>();
    /**
     * nearbyParks and parkNames grow together, so parkNames.get(i) is the car number whose query
     * gave nearbyParks.get(i). selectItem relies on this.
     */
    private List<ParkListResult> nearbyParks = new ArrayList<>();
    private List<String> parkNames = new ArrayList<>();

    private int currentIndex;

    public HomePresenter(Activity context, HomeContract.HomeView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        // Without network the old lists are kept and only showEmpty is called.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }
        lots.clear();
        nearbyParks.clear();
        parkNames.clear();

        // The four requests run independently, and their callbacks may arrive in any order.
        loadParkingLots();
        loadBanners();
        loadFavorites();
        loadLots();
    }


    private void loadParkingLots() {
        ApiSubscriber<Advertisement> subscriber = new ApiSubscriber<Advertisement>(context, view) {
            @Override
            public void onSuccess(Advertisement result) {
                // Results are dropped once view is null.
                if (HomePresenter.this.view == null) return;
                List<Advertisement> children = result.getChildren();
                List<Advertisement> filter = new ArrayList<>();

                // Shows an empty list, not null, when no child passes isWithinSchedule. Null means
                // the request failed.
                if (children != null && children.size() > 0) {
                    for (Advertisement par : children) {
                        if (AppHelper.getInstance().isWithinSchedule(par)) {
                            filter.add(par);
                        }
                    }
                }

                HomePresenter.this.view.showParkingLots(filter);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showParkingLots(null);
            }
            @Override
            protected void showApiError(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showParkingLots(null);

            }
        };
        Disposable disposable = AppApi.getInstance().getAdvertisingBySite(String.valueOf(10))
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(disposable);
    }

    private void loadBanners() {
        ApiSubscriber<TreeNode> subscriber = new ApiSubscriber<TreeNode>(context, view) {
            @Override
            public void onSuccess(TreeNode result) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showBanners(result.getChildren());
            }
            @Override
            protected void showApiFailure(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showBanners(null);
            }
            @Override
            protected void showApiError(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showBanners(null);

            }
        };

        Disposable disposable = AppApi.getInstance().getHomeSystemMessage()
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(disposable);
    }


    private void loadFavorites() {
        ApiSubscriber<Advertisement> subscriber = new ApiSubscriber<Advertisement>(context, view) {
            @Override
            public void onSuccess(Advertisement vt) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showFavorites(vt.getChildren());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showFavorites(null);
            }
            @Override
            protected void showApiError(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showFavorites(null);
            }
        };

        Disposable disposable = AppApi.getInstance().getAdvertisingBySite(String.valueOf(13))
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(disposable);
    }

    private void loadLots() {
        // Reset before the query so a new chain starts from the first vehicle.
        currentIndex = 0;
        nearbyParks.clear();
        lots.clear();
        ApiSubscriber<ParkingStatus> subscriber = new ApiSubscriber<ParkingStatus>(context, view) {
            @Override
            public void onSuccess(ParkingStatus result) {
                if (HomePresenter.this.view == null) return;
                List<ParkingStatus> vehicles = result.getVehicles();
                if (vehicles != null && vehicles.size() > 0) {
                    lots.addAll(vehicles);
                    // Starts the chain with the first vehicle. Each result goes to onParkLoaded,
                    // which starts the next query.
                    if (currentIndex < lots.size()) {
                        searchPark(lots.get(currentIndex).getCarNum(), 0);
                    }
                } else {
                    // With no vehicles, showNearbyParks is never called and showEmpty2 is the only
                    // result.
                    HomePresenter.this.view.showEmpty2();
                }
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showEmpty2();
            }
            @Override
            protected void showApiError(ApiException e) {
                if (HomePresenter.this.view == null) return;
                HomePresenter.this.view.showEmpty2();

            }
        };

        Disposable disposable = AppApi.getInstance().getMyCar()
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(disposable);
    }


    public void selectItem(int position) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        // Out-of-range positions are ignored silently, as is any call made without network.
        if (position < parkNames.size()) {
            searchPark(parkNames.get(position), 1);
        }
    }


    public void searchPark(String data, int type) {
        // For type 0, a call dropped here ends the chain: currentIndex stops advancing and
        // showNearbyParks is not called.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        loadParkDetail(data, type);
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect selectItem.
     */
    public List<String> getParkNames() {
        return parkNames;
    }

    public List<ParkListResult> getNearbyParks() {
        return nearbyParks;
    }

    // type: 0 逐个查询车辆, 1 选择后展示结果, 2 展示单个停车场
    private void loadParkDetail(final String parkName, final int type) {

        // parkName is the value sent to queryOrderByCarNum; for type 0 it is a vehicle's car
        // number. Type values other than 0 to 2 get no callback.
        ApiSubscriber<ParkListResult> subscriber = new ApiSubscriber<ParkListResult>(context, view) {
            @Override
            public void onSuccess(ParkListResult result) {
                if (HomePresenter.this.view == null) return;
                switch (type) {
                    case 0:
                        onParkLoaded(parkName, result.getNested());
                        break;
                    case 1:
                        HomePresenter.this.view.showSearchResult(parkName, result.getNested());
                        break;
                    case 2:
                        // Type 2 shows the item only if it has a non-empty id. Otherwise
                        // onProgress gets a toast string id.
                        if (result.getNested() != null && !TextUtils.isEmpty(result.getNested().getRecordId()))
                            HomePresenter.this.view.showParkItem(result.getNested());
                        else
                            HomePresenter.this.view.onProgress(R.string.home_parking_search_toast);
                        break;
                }
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (HomePresenter.this.view == null) return;
                switch (type) {
                    case 0:
                        // Failures still advance the chain, so one failed vehicle does not stall
                        // the others.
                        onParkLoaded(parkName, null);
                        break;
                    case 1:
                        HomePresenter.this.view.showSearchResult(parkName, null);
                        break;
                    case 2:
                        HomePresenter.this.view.onProgress(R.string.home_parking_search_toast);
                        break;
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (HomePresenter.this.view == null) return;
                switch (type) {
                    case 0:
                        onParkLoaded(parkName, null);
                        break;
                    case 1:
                        HomePresenter.this.view.showSearchResult(parkName, null);
                        break;
                    case 2:
                        HomePresenter.this.view.onProgress(R.string.home_parking_search_toast);
                        break;
                }
             }
        };
        Disposable disposable = AppApi.getInstance().queryOrderByCarNum(parkName)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(disposable);
    }

    private void onParkLoaded(String parkName, ParkListResult park) {
        // Null results and already-listed car numbers are skipped, but the index still advances.
        // For example, lots A, B, A with both found give two entries and one showNearbyParks call
        // after the third query.
        if (park != null && !parkNames.contains(parkName)) {
            nearbyParks.add(park);
            parkNames.add(parkName);
        }
        currentIndex++;
        if (currentIndex < lots.size()) {
            searchPark(lots.get(currentIndex).getCarNum(), 0);
        } else {
            // Callers have already checked that view is non-null.
            view.showNearbyParks(nearbyParks);
        }
    }
}
