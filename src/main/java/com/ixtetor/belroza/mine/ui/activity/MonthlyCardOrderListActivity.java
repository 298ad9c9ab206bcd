/*
 * Lists the user's monthly card orders in a pull-to-refresh list without paging. MineDataPresenter
 * is created with this screen as its view and feeds rows through showData, which swaps in an
 * empty-state status when nothing comes back. Rows are display only, so tapping one does nothing.
 */
package com.ixtetor.belroza.mine.ui.activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.presenter.MineDataPresenter;
import com.ixtetor.belroza.mine.ui.adapter.MonthlyCardOrderAdapter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

/**
 * 月卡订单
 */
public class MonthlyCardOrderListActivity extends BaseWithListViewActivity<MineDataPresenter> {

    private static final String TAG = MonthlyCardOrderListActivity.class.getName();

    public static void start() {
        AppHelper.getInstance().launchActivity(MonthlyCardOrderListActivity.class);
    }

    @Override
    public void initBeforeView() {
        super.initBeforeView();
        LogUtil.logError(TAG, "initPresenter");
        presenter = new MineDataPresenter(activity, this);
    }

    @Override
    public void findViews() {
        LogUtil.logError(TAG, "initChildView");
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
                getString(R.string.monthly_card_order_title), "", 0);
        // Starts with no rows, and the presenter's data comes through showData. The adapter is set
        // before initRecyclerView runs.
        adapter = new MonthlyCardOrderAdapter(activity, null);
        initRecyclerView();
        // A top padding of one interval_item_height keeps the first order clear of the action bar.
        recyclerView.setPadding(0, (int) App.getAppResources()
                .getDimension(R.dimen.interval_item_height), 0, 0);
        setEnableLoadMore(false);
        setEnableRefresh(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError(TAG, "onDestroy");
    }

    @Override
    public void showData(List newData) {
        // Null or empty results show the no-data icon and the monthly card tip, then skip
        // super.showData, so the list is left as it was.
        if (newData == null || newData.size() == 0) {
            showStatus(R.mipmap.ic_no_data, R.string.monthly_card_order_empty_tip, R.string.empty);
            return;
        }
        super.showData(newData);
    }

    @Override
    public void onItemSelected(int position) {}

}
