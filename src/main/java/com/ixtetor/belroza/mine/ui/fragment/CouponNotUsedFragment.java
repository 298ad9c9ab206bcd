/*
 * Shows the unused-coupon list as one page. A LogoutPresenter is built with this fragment as its
 * view, the list is backed by a CouponAdapter that starts with no items, and showData switches to
 * an empty-state screen when there is nothing to show.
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
 * 优惠券 - 未使用Fragment
 */
public class CouponNotUsedFragment extends BaseWithListViewFragment<LogoutPresenter> implements EmptyContract.EmptyView {
	
	private final String logTag = CouponNotUsedFragment.class.getName();
	

	@Override
	public void initPresenter() {
		presenter = new LogoutPresenter(activity, this);
	}

	@Override
	public void initViews(View view) {

		LogUtil.logError(logTag, "initChildView");
		adapter = new CouponAdapter(activity, null);
		initRecyclerView(view);
		recyclerView.setPadding(0, (int) App.getAppResources().getDimension(R.dimen.interval_item_height), 0, 0);
		// Load-more is off, so the list never requests a second page.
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
		// A null list and an empty list are treated alike: both show the coupon icon with the
		// first tip string and skip the base showData.
		if (data == null || data.size() == 0){
			showStatus(R.mipmap.ic_coupon_no_data, R.string.coupon_empty_tip_1, R.string.empty);
		}else {
			super.showData(data);
		}
	}
	
}
