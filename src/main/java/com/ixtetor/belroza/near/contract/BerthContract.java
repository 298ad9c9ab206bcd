/*
 * Declares the berth payment screen's presenter and view pair. BerthPresenter only hands an
 * Activity and a BerthView to BasePresenter. BerthView adds callbacks to BaseListView for showing
 * pay channels and the balance, starting a payment by one of two pay calls, and reporting the pay
 * result.
 */
package com.ixtetor.belroza.near.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.WxPayInfo;

import java.util.List;

public interface BerthContract {

    abstract class BerthPresenter extends BasePresenter<BerthView> {


        public BerthPresenter(Activity context, BerthView view) {
            super(context, view);
        }
    }


    interface BerthView extends BaseListView {

        void showPayResult(boolean success);

        void showBalance(String balance);

        void showItems(List<PayChannel> data);

        void startWechatPay(WxPayInfo info);

        void startAlipay(String orderInfo);
    }

}
