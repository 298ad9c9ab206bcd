/*
 * Lists parking bills awaiting payment in one unpaged list backed by ParkingRecordToBePaidAdapter
 * and fed by a ParkingBillPresenter built with this fragment as its view. Rows open the same
 * detail activity as the history list, with a different last argument, and an empty result shows
 * the no-data screen.
 */
package com.ixtetor.belroza.mine.ui.fragment;

import android.view.View;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.PagedResult;
import com.ixtetor.belroza.mine.presenter.ParkingBillPresenter;
import com.ixtetor.belroza.mine.ui.adapter.ParkingRecordToBePaidAdapter;
import com.ixtetor.belroza.mine.ui.activity.ParkingRecordHistoryDetailActivity;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewFragment;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

/**
 *
 * 停车缴费记录 - 待缴费Fragment
 */
public class ParkingRecordToBePaidFragment extends BaseWithListViewFragment<ParkingBillPresenter>{
	
	private final String logTag = ParkingRecordToBePaidFragment.class.getName();

	@Override
	public void initPresenter() {
		presenter = new ParkingBillPresenter(activity, this);
	}

	@Override
	public void initViews(View view) {

		LogUtil.logError(logTag, "initChildView");
		adapter = new ParkingRecordToBePaidAdapter(activity, null);
		initRecyclerView(view);
		recyclerView.setPadding(0, (int) App.getAppResources().getDimension(R.dimen.interval_item_height), 0, 0);
		// Paging is disabled, so only the first load fills this list.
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
		// Returns early when the adapter does not exist yet, so a tap before initViews does
		// nothing.
		if (null == adapter){
			return;
		}

		PagedResult item = (PagedResult) adapter.getItem(position);

		// Opens the detail screen with the row's record id and order type, and 2 as the last
		// argument, where the history tab passes 1. Rows are cast to PagedResult, so any other row
		// type throws.
		ParkingRecordHistoryDetailActivity.launch(item.getRecordId(), item.getOrderType(), 2);
	}
	
	@Override
	public void showData(List data) {
		// This tab uses the same empty-state icon and tip string as the history tab.
		if (data == null || data.size() == 0){
			showStatus(R.mipmap.ic_no_data, R.string.parking_history_empty_tip, R.string.empty);
		}else {
			super.showData(data);
		}
	}
	
}
