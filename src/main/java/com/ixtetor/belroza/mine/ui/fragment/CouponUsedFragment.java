/*
 * Shows the used-coupon list as one page. It has the same structure as the other coupon tabs: a
 * LogoutPresenter created with this fragment as its view, a CouponAdapter with no starting items,
 * and a showData that replaces an empty result with a placeholder.
 */
package com.ixtetor.belroza.mine.ui.fragment;

import android.view.View;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.EmptyContract;
import com.ixtetor.belroza.mine.presenter.LogoutPresenter;
import com.ixtetor.belroza.mine.ui.adapter.CouponAdapter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewFragment;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

/**
 *
 * 优惠券 - 已使用Fragment
 */
public class CouponUsedFragment extends BaseWithListViewFragment<LogoutPresenter> implements EmptyContract.EmptyView {
	
	private final String logTag = CouponUsedFragment.class.getName();
	

	@Override
	public void initPresenter() {
		presenter = new LogoutPresenter(activity, this);
	}

	@Override
	public void initViews(View view) {

		LogUtil.logError(logTag, "initChildView");
		adapter = new CouponAdapter(activity, null);
		initRecyclerView(view);
		// The top padding is the pixel size of interval_item_height truncated to an int by the
		// cast.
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

	}

	@Override
	public void showData(List data) {
		// Null and empty results show the coupon icon with the second tip string instead of an
		// empty list.
		if (data == null || data.size() == 0){
			showStatus(R.mipmap.ic_coupon_no_data, R.string.coupon_empty_tip_2, R.string.empty);
		}else {
			super.showData(data);
		}
	}
	
}
