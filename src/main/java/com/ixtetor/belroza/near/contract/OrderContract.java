/*
 * Declares the presenter and view pair for the order lists. OrderPresenter only forwards an
 * Activity and an OrderView to BasePresenter. OrderView supplies the selected tab and a position
 * as getLat and getLng strings. It receives berth order records, park service status, a refresh
 * request and the end of a park list request.
 */
package com.ixtetor.belroza.near.contract;

import android.app.Activity;

import com.ixtetor.belroza.near.parking.ParkRecord;
import com.ixtetor.belroza.near.parking.ServiceStatus;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

import java.util.List;

public interface OrderContract {

    abstract class OrderPresenter extends BasePresenter<OrderView> {

        public OrderPresenter(Activity context, OrderView view) {

            super(context, view);


        }
    }

    interface OrderView extends BaseListView {

        int getTabPosition();

        String getLat();

        String getLng();

        void onRefresh();

        void showBerthOrders(List<ParkRecord> data);

        /**
         * Called when a park list request ends, whether or not it loaded parks.
         */
        void showParks();

        void showParkServices(ServiceStatus data);


    }
}
