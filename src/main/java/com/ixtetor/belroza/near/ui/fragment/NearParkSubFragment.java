/*
 * Shows a list of car parks and routes each tap by the mode field: mode 0 opens a reused
 * MapSelectDialog for the park, mode 1 launches the monthly-card screen, and mode 2 launches berth
 * subscription. initViews switches off refresh, load-more and paging, so the list changes only
 * through showData, which shows an empty-state view for null or empty input. The dialog is
 * released in onDestroy.
 */
package com.ixtetor.belroza.near.ui.fragment;

import android.view.View;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.near.ui.activity.BerthSubscribeActivity;
import com.ixtetor.belroza.near.ui.activity.OpenMonthlyCardActivity;
import com.ixtetor.belroza.near.ui.adapter.MapParkAdapter;
import com.ixtetor.belroza.near.ui.dialog.MapSelectDialog;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewFragment;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

public class NearParkSubFragment extends BaseWithListViewFragment {
	private final String TAG = NearParkSubFragment.class.getName();
	
	@Override
	public void initViews(View contentView) {
		LogUtil.logInfo(TAG, "initChildView");
		// The adapter starts with no data and receives mode here, so setMode must run before
		// initViews for the adapter to see it; a later setMode changes only the tap routing below.
		adapter = new MapParkAdapter(activity, null, mode);
		initRecyclerView(contentView);
		recyclerView.setPadding(0, (int) App.getAppResources().getDimension(R.dimen.interval_item_height), 0, 0);
		setEnableLoadMore(false);
		setEnableRefresh(false);
		setPageLoading(false);
	}
	
	@Override
	public void initPresenter() {
	
	}
	
	private int mode = 0;

	@Override
	public void onItemSelected(View contentView, int position) {
		if (adapter == null) return;
		CarPark carPark = (CarPark) adapter.getData().get(position);
		switch (mode) {
		case 0:
			showParkDialog(carPark);
			break;
		case 1:
			OpenMonthlyCardActivity.launch(carPark);
			break;
		case 2:
			// In mode 2 a tap opens berth subscription only while the adapter's isBerthEnabled is
			// true.
			if (((MapParkAdapter) adapter).isBerthEnabled()) {
				BerthSubscribeActivity.startForPark(carPark);
			}
			break;
		}
	}

	private MapSelectDialog dialog;

	private void showParkDialog(CarPark park) {
		// Nothing is shown on a finishing activity; later taps reuse one dialog instance and only
		// replace its park.
		if (activity.isFinishing()) return;
		if (dialog == null) {
			dialog = new MapSelectDialog(activity);
		}
		dialog.show();
		dialog.setPark(park);
	}

	private void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.logInfo(TAG, "onDestroy");
		dismissDialog();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Before initViews the adapter is null, so this call does nothing and the flag is not kept.
	 */
	public void setSelectable(boolean selectable) {
		if (adapter == null) return;
		((MapParkAdapter) adapter).setBerthEnabled(selectable);
	}

	@Override
	public void showData(List datas) {
		if (datas == null || datas.size() == 0) {
			showStatus(R.mipmap.ic_no_data, R.string.data_empty_tip, R.string.empty);
		} else super.showData(datas);
	}
}
