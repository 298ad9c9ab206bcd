/*
 * Pairs an abstract presenter with a list view that supplies an order id through getOrderId and
 * receives the fetched ParkOrder back through showDetail.
 */
package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.near.parking.ParkOrder;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

public interface InfoContract {

    abstract class InfoPresenter extends BasePresenter<InfoView> {
        public InfoPresenter(Activity activity, InfoView view) {
            super(activity, view);
        }
    }

    interface InfoView extends BaseListView {
        String getOrderId();

        void showDetail(ParkOrder order);
    }
}
