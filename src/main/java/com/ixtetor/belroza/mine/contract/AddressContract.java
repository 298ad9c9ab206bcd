package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.mine.model.RechargePlan;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.bean.WxPayInfo;

import java.util.List;

/**
 * Contract for a list screen showing text, a WxPayInfo item, RechargePlan entries and an error.
 */
public interface AddressContract {

    abstract class AddressPresenter extends BasePresenter<AddressView> {
        public AddressPresenter(Activity activity, AddressView view) {
            super(activity, view);
        }
    }

    interface AddressView extends BaseListView {
        void showText(String txt);

        void showPicture(WxPayInfo item);

        void showList(List<RechargePlan> result);

        /**
         * The parameter is named timestamp but is passed as the error's text.
         */
        void showError(String timestamp);
    }
}
