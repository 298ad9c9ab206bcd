/*
 * Declares the park detail presenter and view pair. ParkDetailPresenter only passes an Activity
 * and a ParkDetailView to BasePresenter. The view supplies the page type, entry time, order id and
 * park, and it receives a loaded order or a subscription success.
 */
package com.ixtetor.belroza.near.contract;

import android.app.Activity;

import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.near.parking.ParkOrder;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

public interface ParkDetailContract {

    abstract class ParkDetailPresenter extends BasePresenter<ParkDetailView> {

        public ParkDetailPresenter(Activity context, ParkDetailView view) {
            super(context, view);
        }
    }

    interface ParkDetailView extends BaseListView {

        int getPageType();

        String getInTime();

        String getOrderId();

        void showOrder(ParkOrder order);

        void onSubscribeSuccess();

        CarPark getParkInfo();
    }
}
