/*
 * Shows the balance-change history as a single-page list. initBeforeView creates the InfoLoader
 * presenter. findViews sets the title, adapter and padded recycler view, turns off load-more and
 * starts the page loading state. Results arrive in showData, which shows a no-data status view
 * instead of rows when the list is null or empty.
 */
package com.ixtetor.belroza.mine.ui.activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.presenter.InfoLoader;
import com.ixtetor.belroza.mine.ui.adapter.BalanceDetailAdapter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants.ActionBarType;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

/**
 * 余额变动 列表页
 */
public class BalanceDetailListActivity extends BaseWithListViewActivity<InfoLoader> {
    private static final String TAG = BalanceDetailListActivity.class.getName();

    public static void start() {
        AppHelper.getInstance().launchActivity(BalanceDetailListActivity.class);
    }

    @Override
    public void initBeforeView() {
        super.initBeforeView();
        LogUtil.logError(TAG, "initPresenter");
        presenter = new InfoLoader(activity, this);
    }

    @Override
    public void findViews() {
        LogUtil.logError(TAG, "initChildView");
        setupActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.my_wallet_detail_title), "", 0);
        // The adapter starts with null data. Rows reach it only through super.showData once the
        // presenter delivers a non-empty list.
        adapter = new BalanceDetailAdapter(activity, null);
        initRecyclerView();
        recyclerView.setPadding(0, (int) (App.getAppResources().getDimension(R.dimen.interval_item_height)), 0, 0);
        // With load-more off, the screen only ever shows the first list the presenter returns.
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
    }

    @Override
    public void showData(List data) {
        // Null and an empty list are handled the same way. Both show the no-data icon and tip, and
        // neither reaches the base showData.
        if (data == null || data.size() == 0) {
            showStatus(R.mipmap.ic_no_data, R.string.balance_detail_empty_tip, R.string.empty);
        } else {
            super.showData(data);
        }
    }

}
