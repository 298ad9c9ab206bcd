/*
 * Drives the personal-center screen. initView binds every header and menu view, routes all their
 * clicks to onClick, and sets up a pull-to-refresh layout whose gesture calls presenter.loadData.
 * It then fills the header right away from the user record stored under the session mobile number.
 * showUserInfo writes the name, a masked phone number and the portrait, and stops the refresh
 * spinner. showWalletInfo fills the balance, monthly-card and coupon counters and uses defaults
 * for empty fields.
 */
package com.ixtetor.belroza.mine.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.main.user.UserDao;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.mine.contract.FavoriteContract;
import com.ixtetor.belroza.mine.presenter.UserCenterPresenter;
import com.ixtetor.belroza.mine.ui.activity.BookingOrderListActivity;
import com.ixtetor.belroza.mine.ui.activity.ElectronicInvoiceActivity;
import com.ixtetor.belroza.mine.ui.activity.FeedbackActivity;
import com.ixtetor.belroza.mine.ui.activity.MonthlyCardOrderListActivity;
import com.ixtetor.belroza.mine.ui.activity.MyCarActivity;
import com.ixtetor.belroza.mine.ui.activity.MyCouponListActivity;
import com.ixtetor.belroza.mine.ui.activity.MyMonthlyCardListActivity;
import com.ixtetor.belroza.mine.ui.activity.MyMsgListActivity;
import com.ixtetor.belroza.mine.ui.activity.MyParkingRecordListActivity;
import com.ixtetor.belroza.mine.ui.activity.MyWalletActivity;
import com.ixtetor.belroza.mine.ui.activity.UserInfoEditActivity;
import com.ixtetor.belroza.publics.base.BaseFragment;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.ui.view.CommonItemView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixtetor.belroza.publics.util.ImageLoaderUtils;
import com.ixtetor.belroza.publics.util.LogUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 *
 * 我的
 */
public class MineFragment extends BaseFragment<UserCenterPresenter> implements FavoriteContract.FavoriteView, OnRefreshListener {

	private static final String logTag = MineFragment.class.getName();
	
	private ImageView msgButton;

	private RoundedImageView portraitView;
	
	private TextView nameText;
	private TextView phoneText;

	private LinearLayout walletLayout;
	private TextView walletText;
	private LinearLayout monthlyCardLayout;
	private TextView monthlyCardText;
	private LinearLayout couponLayout;
	private TextView couponText;

	private CommonItemView parkingRecordsItem;
	private CommonItemView vehicleItem;
	private CommonItemView electronicInvoiceItem;
	private CommonItemView insensitivePaymentItem;
	private CommonItemView monthlyCardOrderItem;
	private CommonItemView bookingOrderItem;
	private CommonItemView feedbackItem;
	private CommonItemView customerServiceItem;

	private RelativeLayout userEditLayout;
	
	/**
	 * Assigned only in initView, so finishRefresh checks it for null in case it is called before
	 * the views exist.
	 */
	protected RefreshLayout refreshLayout;




	/**
	 * 创建view
	 * */
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mine_fragment, container, false);
	}

	@Override
	public void initPresenter() {
		presenter = new UserCenterPresenter(activity, this);
	}
	
	@Override
	protected void initContentViews(View view) {
		initView(view);
	}
	
	/**
	 * 初始化View
	 * */
	public void initView(View view) {

		LogUtil.logError(logTag, "initView");

		msgButton = (ImageView) view.findViewById(R.id.bt_msg);

		portraitView = (RoundedImageView) view.findViewById(R.id.iv_portrait);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		phoneText = (TextView) view.findViewById(R.id.tv_phone);

		walletLayout = (LinearLayout) view.findViewById(R.id.bt_my_wallet);
		walletText = (TextView) view.findViewById(R.id.tv_my_wallet);
		monthlyCardLayout = (LinearLayout) view.findViewById(R.id.bt_monthly_card);
		monthlyCardText = (TextView) view.findViewById(R.id.tv_monthly_card);
		couponLayout = (LinearLayout) view.findViewById(R.id.bt_coupon);
		couponText = (TextView) view.findViewById(R.id.tv_coupon);

		parkingRecordsItem = (CommonItemView) view.findViewById(R.id.bt_parking_records);
		vehicleItem = (CommonItemView) view.findViewById(R.id.bt_vehicle);
		electronicInvoiceItem = (CommonItemView) view.findViewById(R.id.bt_electronic_invoice);
		insensitivePaymentItem = (CommonItemView) view.findViewById(R.id.bt_insensitive_payment);
		monthlyCardOrderItem = (CommonItemView) view.findViewById(R.id.bt_monthly_card_order);
		bookingOrderItem = (CommonItemView) view.findViewById(R.id.bt_booking_order);
		feedbackItem = (CommonItemView) view.findViewById(R.id.bt_feedback);
		customerServiceItem = (CommonItemView) view.findViewById(R.id.bt_contact_customer_service);

		userEditLayout = (RelativeLayout) view.findViewById(R.id.bt_user_edit);

		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
		setupLoadingHeader(refreshLayout);
		// Load-more is turned off, so pulling down is the only gesture that reaches this listener.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setOnRefreshListener(this);

		// Every clickable view shares this fragment as its listener, and onClick tells them apart
		// by view id.
		msgButton.setOnClickListener(this);

		walletLayout.setOnClickListener(this);
		monthlyCardLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);

		parkingRecordsItem.setOnClickListener(this);
		vehicleItem.setOnClickListener(this);
		electronicInvoiceItem.setOnClickListener(this);
		insensitivePaymentItem.setOnClickListener(this);
		monthlyCardOrderItem.setOnClickListener(this);
		bookingOrderItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		customerServiceItem.setOnClickListener(this);

		userEditLayout.setOnClickListener(this);

		setPageLoading(true);

		// Fills the header from the stored user before any network result arrives. A null lookup
		// only stops the spinner and leaves the views blank.
		showUserInfo(UserDao.getInstance().findByPhone(UserSessionPrefs.getInstance().getMobile()));
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_msg:
				MyMsgListActivity.start();
				break;
			case R.id.bt_my_wallet:
				MyWalletActivity.start();
				break;
			case R.id.bt_monthly_card:
				MyMonthlyCardListActivity.start();
				break;
			case R.id.bt_coupon:
				MyCouponListActivity.start();
				break;
			case R.id.bt_parking_records:
				MyParkingRecordListActivity.start();
				break;
			case R.id.bt_vehicle:
				MyCarActivity.start();
				break;
			case R.id.bt_electronic_invoice:
				ElectronicInvoiceActivity.start();
				break;
			// The insensitive-payment entry opens MyCarActivity, the same screen as the vehicle
			// entry.
			case R.id.bt_insensitive_payment:
				MyCarActivity.start();
				break;
			case R.id.bt_monthly_card_order:
				MonthlyCardOrderListActivity.start();
				break;
			case R.id.bt_booking_order:
				BookingOrderListActivity.start();
				break;
			case R.id.bt_feedback:
				FeedbackActivity.start();
				break;
			case R.id.bt_contact_customer_service:
				// ACTION_DIAL opens the dialer with the number already entered and the user still
				// has to press call, so no call permission is needed.
				Intent callConnectService = new Intent(Intent.ACTION_DIAL);
				Uri phoneNumber = Uri.parse("tel:".concat(AppPreferences.getInstance().getCustomerTel()));
				callConnectService.setData(phoneNumber);
				startActivity(callConnectService);
				break;
			case R.id.bt_user_edit:
				UserInfoEditActivity.start();
				break;
			default:
				// Ids not listed here are passed on to the base fragment's handler.
				super.onClick(v);
				break;
		}
	}

	/**
	 * Ends every loading indicator. onFinish covers the base page loading, and the refresh
	 * layout's own header and footer are closed here.
	 */
	public void finishRefresh() {
		onFinish();
		if (refreshLayout != null) {
			// finishRefresh runs only while a pull is in progress. finishLoadMore is called in
			// every case.
			if (refreshLayout.getState() == RefreshState.Refreshing) {
				refreshLayout.finishRefresh(true);
			}
			refreshLayout.finishLoadMore(true);
		}
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		// The presenter is created in initPresenter, and this guard skips the reload if that has
		// not happened yet.
		if (null != presenter){
			presenter.loadData();
		}
	}

	@Override
	public void showUserInfo(UserInfo value) {
		// The spinner is stopped before the null check, so a null result still ends a
		// pull-to-refresh.
		finishRefresh();
		if (value == null){
			return;
		}

		// Each non-null result is stored back through UserDao, so the next initView lookup by
		// mobile number finds the latest data.
		UserDao.getInstance().updateUser(value);

		if (!TextUtils.isEmpty(value.getUserName())){
			nameText.setText(value.getUserName());
		}else{
			nameText.setText("");
		}

		// The phone text comes from the session mobile, not from the received UserInfo.
		String telphone = UserSessionPrefs.getInstance().getMobile();

		// Indexes 3 to 6 become asterisks and any other index is kept. For example, "12345678901"
		// becomes "123****8901", and the shortest accepted value, "1234567", becomes "123****".
		// Values of 6 characters or fewer show as blank.
		if (!TextUtils.isEmpty(telphone) && telphone.length() > 6){
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < telphone.length(); i++){
				char c = telphone.charAt(i);
				if(i >= 3 && i <= 6){
					sb.append('*');
				}else{
					sb.append(c);
				}
			}

			phoneText.setText(sb.toString());
		}else{
			phoneText.setText("");
		}

		if (!TextUtils.isEmpty(value.getHeadPic())){
			ImageLoaderUtils.displayImage(portraitView, value.getHeadPic());
		}else {
			// With no headPic URL, the bundled default portrait is shown, which also replaces any
			// image loaded earlier.
			portraitView.setImageResource(R.mipmap.rc_default_portrait);
		}

	}

	@Override
	public void showWalletInfo(UserInfo value) {
		// Unlike showUserInfo, this method does not call finishRefresh.
		if (value == null){
			return;
		}

		if (!TextUtils.isEmpty(value.getBalance())){
			walletText.setText(getString(R.string.company_element, value.getBalance()));
		}else{
			// An empty balance is formatted through the same company_element string with "00.00",
			// so the layout of the amount stays the same.
			walletText.setText(getString(R.string.company_element, "00.00"));
		}

		if (!TextUtils.isEmpty(value.getCard())){
			monthlyCardText.setText(value.getCard());
		}else{
			// An empty card or coupon count shows as "0".
			monthlyCardText.setText("0");
		}

		if (!TextUtils.isEmpty(value.getCoupon())){
			couponText.setText(value.getCoupon());
		}else{
			couponText.setText("0");
		}

	}
	
}
