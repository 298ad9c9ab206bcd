/*
 * Declares the contract for a parking payment screen. The view supplies the order being paid and
 * receives pay channels, the balance, payment data for a WeChat Pay or Alipay launch, and the
 * final result. ParkingBasePresenter binds the screen to an activity through BasePresenter.
 */
package com.ixtetor.belroza.home.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.bean.ParkingOrder;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.WxPayInfo;

import java.util.List;

public interface ParkingContract {

    interface ParkingView  extends BaseListView {
        ParkingOrder getParkingDetail();

        void showPayResult(boolean success);

        void showPayChannels(List<PayChannel> result);

        void startWechatPay(WxPayInfo payInfo);

        void startAlipay(String payInfo);

        void showBalance(String balance);

    }

    abstract class ParkingBasePresenter extends BasePresenter<ParkingView> {

        public ParkingBasePresenter(Activity context, ParkingView view) {
            super(context, view);
        }

    }
}
