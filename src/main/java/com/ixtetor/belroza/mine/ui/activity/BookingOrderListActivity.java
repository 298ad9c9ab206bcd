/*
 * Lists the user's reserved parking orders on a single page. OrderListPresenter loads the data,
 * findViews sets up the action bar, adapter and recycler view, and showData shows an empty-state
 * view when nothing comes back. Tapping a row opens BookingOrderDetailActivity with that row's
 * order id and status.
 */
package com.ixtetor.belroza.mine.ui.activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.ParkingOrder;
import com.ixtetor.belroza.mine.presenter.OrderListPresenter;
import com.ixtetor.belroza.mine.ui.adapter.BookingOrderAdapter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants.ActionBarType;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

/**
 * 预约中 的订单列表页
 */
public class BookingOrderListActivity extends BaseWithListViewActivity<OrderListPresenter> {
    private static final String TAG = BookingOrderListActivity.class.getName();

    public static void start() {
        AppHelper.getInstance().launchActivity(BookingOrderListActivity.class);
    }

    @Override
    public void initBeforeView() {
        super.initBeforeView();
        LogUtil.logError(TAG, "initPresenter");
        presenter = new OrderListPresenter(activity, this);
    }

    @Override
    public void findViews() {
        LogUtil.logError(TAG, "initChildView");
        setupActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.booking_order_title), "", 0);
        // The adapter starts with null data until showData passes a non-empty list to the base
        // class.
        adapter = new BookingOrderAdapter(activity, null);
        initRecyclerView();
        recyclerView.setPadding(0, (int) (App.getAppResources().getDimension(R.dimen.interval_item_height)), 0, 0);
        setEnableLoadMore(false);
        setPageLoading(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError(TAG, "onDestroy");
    }

    @Override
    public void onItemSelected(int position) {
        if (adapter == null)
            return;
        // The cast relies on the adapter holding ParkingOrder items.
        ParkingOrder parkingOrder = (ParkingOrder) adapter.getItem(position);
        BookingOrderDetailActivity.start(parkingOrder.getOrderId(), parkingOrder.getStatus());
    }

    @Override
    public void showData(List data) {
        // A null list and an empty list both show the no-data status and skip the base showData.
        if (data == null || data.size() == 0) {
            showStatus(R.mipmap.ic_no_data, R.string.booking_order_empty_tip, R.string.empty);
        } else {
            super.showData(data);
        }
    }

}
