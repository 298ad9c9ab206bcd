/*
 * Defines the contract between the home screen and its presenter: the presenter fetches notices,
 * adverts, banners and per-car parking orders, and hands each result to one of these view
 * callbacks.
 */
package com.ixtetor.belroza.home.contract;

import android.app.Activity;

import com.ixtetor.belroza.near.parking.ParkListResult;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.bean.Advertisement;
import com.ixtetor.belroza.publics.bean.TreeNode;

import java.util.List;

public interface HomeContract {

    interface HomeView extends BaseListView {



        void showNotices(List<TreeNode> result);

        void showAdvert(List<Advertisement> result);

        void showBannerAds(List<Advertisement> result);

        void showCarOrders(List<ParkListResult> result);

       /**
        * park is null when the order lookup for plateNumber fails.
        */
       void showSearchResult(String plateNumber, ParkListResult park);

        void showParkItem(ParkListResult item);


        void showNoCar();
    }

    abstract class HomeBasePresenter extends BasePresenter<HomeView> {
        public HomeBasePresenter(Activity context, HomeView view) {
            super(context, view);
        }
    }
}
