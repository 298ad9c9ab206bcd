package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.mine.model.RechargePlan;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.bean.WxPayInfo;

import java.util.List;

/**
 * Contract for a list screen showing the balance, a WxPayInfo item, RechargePlan entries and an
 * Alipay order.
 */
public interface AddressContract {

    abstract class AddressPresenter extends BasePresenter<AddressView> {
        public AddressPresenter(Activity activity, AddressView view) {
            super(activity, view);
        }
    }

    interface AddressView extends BaseListView {
        void showBalance(String balance);

        void payByWeChat(WxPayInfo item);

        void showList(List<RechargePlan> result);

        /**
         * The parameter is the Alipay order string.
         */
        void payByAlipay(String orderInfo);
    }
}
