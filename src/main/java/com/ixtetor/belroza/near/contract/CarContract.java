package com.ixtetor.belroza.near.contract;

import android.app.Activity;

import com.ixtetor.belroza.near.parking.CarInfo;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.bean.WxPayInfo;

public interface CarContract {


    /**
     * Like the other contracts here, this presenter only passes the activity and view on.
     */
    abstract class CarPresenter extends BasePresenter<CarView> {


        public CarPresenter(Activity context, CarView view) {
            super(context, view);
        }


    }


    /**
     * Besides BaseListView's callbacks, the view holds the plate number and car type for the
     * presenter to read.
     */
    interface CarView extends BaseListView {


        String getPlateNo();

        void showCarDetail(WxPayInfo info);

        String getCarType();

        void setCarType(String type);

        void showTip(String tip);

        void showLoading(boolean isWaiting);

        void showCarInfo(CarInfo data, boolean isFailure);
    }

}
