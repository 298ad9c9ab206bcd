/*
 * Lists the user's parking permits as monthly cards and lets each card be renewed. A renew click
 * on a card remembers that permit and asks the presenter to look up its car park. The lookup
 * result comes back through showLocation, which opens the renew screen for the first car park
 * found, using the remembered permit's car number. An empty or null list shows an empty-state
 * message instead of rows.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.view.View;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.MapContract;
import com.ixtetor.belroza.mine.model.ParkingPermit;
import com.ixtetor.belroza.mine.presenter.ParkingSearchPresenter;
import com.ixtetor.belroza.mine.ui.adapter.MonthlyCardAdapter;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.near.ui.activity.OpenMonthlyCardActivity;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

public class MyMonthlyCardListActivity extends BaseWithListViewActivity<ParkingSearchPresenter> implements MapContract.MapView, MonthlyCardAdapter.OnRenewClickListener {
    private static final String TAG = MyMonthlyCardListActivity.class.getName();
    /**
     * Set in onRenewClick before the car park search is started, and read in showLocation when the
     * result comes back, so each renew is tied to the card that was clicked.
     */
    private ParkingPermit selectedCard;

    public static void start() {
        AppHelper.getInstance().launchActivity(MyMonthlyCardListActivity.class);
    }

    @Override
    public void initBeforeView() {
        super.initBeforeView();
        LogUtil.logError(TAG, "initPresenter");
        // The presenter takes this activity as its view, so its results arrive through showData
        // and showLocation.
        presenter = new ParkingSearchPresenter(activity, this);
    }

    @Override
    public void findViews() {
        LogUtil.logError(TAG, "initChildView");

        // 设置标题
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.my_monthly_card_title),"",0);
        // The adapter starts with no data. The list reaches it later through showData, and it
        // reports renew clicks back through setListener(this).
        adapter = new MonthlyCardAdapter(activity, null);
        ((MonthlyCardAdapter) adapter).setListener(this);
        initRecyclerView();
        // The dimension is read as a float and truncated to whole pixels, then used as top padding
        // so the first card sits below the action bar.
        int paddingTop = (int) App.getAppResources().getDimension(R.dimen.interval_item_height);
        recyclerView.setPadding(0, paddingTop, 0, 0);

        //禁止加载更多
        setEnableLoadMore(false);
        setPageLoading(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError(TAG, "onDestroy");

    }

    @Override
    public void showData(List list) {
        // Null and zero-length lists are handled the same way: the empty-state view is shown and
        // the adapter is not updated.
        if (list == null || list.size() == 0) {
            showStatus(R.mipmap.ic_no_data, R.string.monthly_card_empty_tip, R.string.empty);
        } else {
            super.showData(list);
        }
    }

    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public void showLocation(CarPark result) {
        // Only the first car park in the result is used. A null or empty item list does nothing,
        // so no renew screen opens.
        if (result.getItems() != null && result.getItems().size() > 0) {
            OpenMonthlyCardActivity.launchRenewMonthlyCard(result.getItems().get(0), selectedCard.getCarNum());
        }
    }

    @Override
    public void onRenewClick(View view, ParkingPermit permit) {
        if (presenter != null && adapter != null) {
            // The clicked permit is stored before the search starts because the result only
            // carries car park data, not the car number.
            selectedCard = permit;
            presenter.searchCarPark(selectedCard.getCarParkId());
        }
    }
}
