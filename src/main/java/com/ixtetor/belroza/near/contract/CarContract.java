/*
 * Declares the presenter and view pair for the car screen. CarPresenter only passes an Activity
 * and a CarView up to BasePresenter. CarView adds two callbacks that start a payment, plus
 * callbacks for the balance and the pay result, and one that receives car information with a flag
 * saying whether a car number is needed.
 */
package com.ixtetor.belroza.near.contract;

import android.app.Activity;

import com.ixtetor.belroza.near.parking.CarInfo;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.bean.WxPayInfo;

public interface CarContract {


    abstract class CarPresenter extends BasePresenter<CarView> {


        public CarPresenter(Activity context, CarView view) {
            super(context, view);
        }


    }


    /**
     * Besides BaseListView's callbacks, the view holds the park id and company id for the
     * presenter to read.
     */
    interface CarView extends BaseListView {


        String getParkId();

        void startWechatPay(WxPayInfo info);

        String getCompanyId();

        void showBalance(String balance);

        void startAlipay(String orderInfo);

        void showPayResult(boolean success);

        void showCarInfo(CarInfo data, boolean needCarNum);
    }

}
