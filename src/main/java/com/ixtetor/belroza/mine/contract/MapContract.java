/*
 * Pairs an abstract presenter bound to MapView with a list view whose one extra callback,
 * showLocation, receives a single CarPark.
 */
package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

public interface MapContract {

    abstract class MapPresenter extends BasePresenter<MapView> {
        public MapPresenter(Activity activity, MapView view) {
            super(activity, view);
        }
    }

    interface MapView extends BaseListView {
        void showLocation(CarPark location);
    }
}
