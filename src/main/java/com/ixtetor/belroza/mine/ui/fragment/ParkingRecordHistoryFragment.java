/*
 * Lists the user's past parking payment records in one unpaged list backed by
 * ParkingRecordHistoryAdapter and loaded through a ParkingOrderPresenter built with this fragment
 * as its view. Tapping a row opens ParkingRecordHistoryDetailActivity for that record, and an
 * empty or null result shows a no-data screen instead of the list.
 */
package com.ixtetor.belroza.mine.ui.fragment;

import android.view.View;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.PagedResult;
import com.ixtetor.belroza.mine.presenter.ParkingOrderPresenter;
import com.ixtetor.belroza.mine.ui.adapter.ParkingRecordHistoryAdapter;
import com.ixtetor.belroza.mine.ui.activity.ParkingRecordHistoryDetailActivity;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewFragment;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

/**
 *
 * 停车缴费记录 - 历史缴费记录Fragment
 */
public class ParkingRecordHistoryFragment extends BaseWithListViewFragment<ParkingOrderPresenter> {
	
	private final String logTag = ParkingRecordHistoryFragment.class.getName();
	

	@Override
	public void initPresenter() {
		presenter = new ParkingOrderPresenter(activity, this);
	}

	@Override
	public void initViews(View view) {

		LogUtil.logError(logTag, "initChildView");
		adapter = new ParkingRecordHistoryAdapter(activity, null);
		initRecyclerView(view);
		// The top padding is the pixel size of interval_item_height truncated to an int.
		recyclerView.setPadding(0, (int) App.getAppResources().getDimension(R.dimen.interval_item_height), 0, 0);
		setEnableLoadMore(false);
		setPageLoading(true);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.logError(logTag, "onDestroy");
	}

	@Override
	public void onItemSelected(View view, int position) {
		// Returns without doing anything if initViews has not yet created the adapter.
		if (null == adapter){
			return;
		}

		// The cast assumes every adapter row is a PagedResult. A row of another type would throw
		// ClassCastException.
		PagedResult item = (PagedResult) adapter.getItem(position);

		// Passes the record id and order type, and 1 as the last argument.
		// ParkingRecordToBePaidFragment opens the same activity with 2.
		ParkingRecordHistoryDetailActivity.launch(item.getRecordId(), item.getOrderType(), 1);
	}

	@Override
	public void showData(List data) {
		// Null and empty lists both show the generic no-data icon with the parking-history tip.
		if (data == null || data.size() == 0){
			showStatus(R.mipmap.ic_no_data, R.string.parking_history_empty_tip, R.string.empty);
		}else {
			super.showData(data);
		}
	}
	
}
