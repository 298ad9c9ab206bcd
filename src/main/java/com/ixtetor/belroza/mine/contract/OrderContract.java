package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.mine.model.Invoice;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a list screen that supplies an invoice id and can show one Invoice.
 */
public interface OrderContract {

    abstract class OrderPresenter extends BasePresenter<OrderView> {
        public OrderPresenter(Activity activity, OrderView view) {
            super(activity, view);
        }
    }

    interface OrderView extends BaseListView {
        String getInvoiceId();

        void showItem(Invoice item);
    }
}
