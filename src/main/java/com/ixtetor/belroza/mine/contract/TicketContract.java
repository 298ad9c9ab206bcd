package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.near.parking.ParkListResult;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a list screen that supplies an order id and type and shows a ParkListResult.
 */
public interface TicketContract {

    abstract class TicketPresenter extends BasePresenter<TicketView> {
        public TicketPresenter(Activity activity, TicketView view) {
            super(activity, view);
        }
    }

    interface TicketView extends BaseListView {
        String getOrderType();

        String getOrderId();

        void showOrderDetail(ParkListResult result);
    }
}
