/*
 * Runs the home screen: it handles a plate-number field typed through a popup keyboard, a grid of
 * recent plates, banner, advert and notice areas, and a parking fee panel. User actions go out to
 * the presenter through queryOrder, selectCar and loadData. Results come back through the contract
 * callbacks such as showCarOrders, showSearchResult, showBannerAds, showAdvert, showNotices and
 * showNoCar. selectedPosition links the car-number grid, the presenter's car orders and the pay
 * button. Plate search history lives in AppPreferences as a JSON list, newest first and capped at
 * three. The view fields set in findViews must be bound before any callback reaches them.
 */
package com.ixtetor.belroza.home.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.home.contract.HomeContract;
import com.ixtetor.belroza.home.presenter.HomePresenter;
import com.ixtetor.belroza.home.ui.activtiy.ParkingFeeActivity;
import com.ixtetor.belroza.main.ui.activity.MainActivity;
import com.ixtetor.belroza.mine.ui.activity.BindCarActivity;
import com.ixtetor.belroza.mine.ui.activity.ElectronicInvoiceActivity;
import com.ixtetor.belroza.mine.ui.activity.MyCarActivity;
import com.ixtetor.belroza.mine.ui.activity.MyMsgListActivity;
import com.ixtetor.belroza.mine.ui.activity.MyWalletActivity;
import com.ixtetor.belroza.near.parking.ParkListResult;
import com.ixtetor.belroza.near.ui.activity.SearchResultActivity;
import com.ixtetor.belroza.home.ui.adapter.CarNumAdapter;
import com.ixtetor.belroza.home.ui.adapter.HistoryCarNumAdapter;
import com.ixtetor.belroza.publics.base.BaseFragment;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.bean.Advertisement;
import com.ixtetor.belroza.publics.bean.TreeNode;
import com.ixtetor.belroza.publics.bean.WebPageInfo;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.ImageLoaderUtils;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.ui.activity.WebActivity;
import com.ixtetor.belroza.publics.ui.view.GroupCarNumView;
import com.ixtetor.belroza.publics.ui.view.ScrollTextView;
import com.ixtetor.belroza.publics.ui.view.CarNumKeyboard;
import com.ixtetor.belroza.publics.ui.activity.PreviewActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixtetor.belroza.publics.ui.view.viewpage.RollPagerView;
import com.ixtetor.belroza.publics.ui.view.viewpage.adapter.ImageLoopAdapter;
import com.ixtetor.belroza.publics.helper.BottomPopupHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class HomeFragment extends BaseFragment<HomePresenter> implements HomeContract.HomeView, BaseListAdapter.OnItemClickListener, com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    private static final String TAG = HomeFragment.class.getName();

    private LinearLayout newsLayout;
    private RelativeLayout parkingFeeLayout;

    private TextView carNumText;
    private TextView parkAddressText;
    private TextView timeText;
    private TextView amountText;
    private TextView advTitleText;

    private View lineView;

    /**
     * The advert that showAdvert found within its schedule, or null if none was found. It is read
     * only when the ll_adv area is clicked.
     */
    private Advertisement advert;

    /**
     * Index into both presenter.getCarNums() and presenter.getCarOrders(). showCarOrders resets it
     * to 0, onItemClick sets it from the grid, and the bt_pay branch reads it.
     */
    private int selectedPosition;
    protected RefreshLayout refreshLayout;

    /**
     * Serialises the search history list before inquire stores it in AppPreferences.
     */
    private Gson gson;

    private ScrollView rootScroll;
    private RoundedImageView photoImage;
    private RollPagerView photoPager;
    private ScrollTextView notifyText;
    private TextView inquiryButton;
    private TextView payButton;

    private RecyclerView carNumList;
    private RecyclerView historyList;
    private GroupCarNumView carNumView;
    private CarNumKeyboard keyboard;
    private BottomPopupHelper popupHelper;

    private ImageLoopAdapter bannerAdapter;
    private CarNumAdapter carNumAdapter;
    private HistoryCarNumAdapter historyAdapter;
    /**
     * Set only when showBannerAds gets exactly one advert. The iv_photo click handler uses it to
     * open that advert's page.
     */
    private Advertisement singleAdvert;

    private LinearLayout parkingFeeSearchLayout;
    private LinearLayout addCarLayout;
    private LinearLayout advLayout;

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        // Created before the content view, so it exists by the time inquire can be triggered from
        // the keyboard or the inquiry button.
        gson = new Gson();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void initPresenter() {
        // The presenter gets the host activity and this fragment as its view, so its results
        // arrive through the HomeView callbacks below.
        presenter = new HomePresenter(activity, this);
    }

    @Override
    protected void initContentViews(View view) {
        findViews(view);
    }

    /**
     * Binds every view field, then configures refresh, the top margin, the banner, the plate field
     * and both plate grids, and registers click handlers. Any callback that touches these fields
     * depends on this having run.
     */
    public void findViews(View contentView) {
        rootScroll = contentView.findViewById(R.id.sv_root);
        photoImage = contentView.findViewById(R.id.iv_photo);
        photoPager = contentView.findViewById(R.id.vp_photo);
        notifyText = contentView.findViewById(R.id.tv_notify);
        carNumView = contentView.findViewById(R.id.group_car_num);
        inquiryButton = contentView.findViewById(R.id.bt_inquiry_and_payment);

        parkingFeeSearchLayout = contentView.findViewById(R.id.ll_parking_fee_search);
        parkingFeeLayout = contentView.findViewById(R.id.rl_parking_fee);
        addCarLayout = contentView.findViewById(R.id.ll_add_car);

        carNumText = contentView.findViewById(R.id.tv_car_num);
        parkAddressText = contentView.findViewById(R.id.tv_park_address);
        timeText = contentView.findViewById(R.id.tv_time);
        amountText = contentView.findViewById(R.id.tv_amount);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        advLayout = contentView.findViewById(R.id.ll_adv);
        advTitleText = contentView.findViewById(R.id.tv_adv_title);
        advImage = contentView.findViewById(R.id.iv_adv);
        historyList = contentView.findViewById(R.id.rv_history_car_num);
        payButton = contentView.findViewById(R.id.bt_pay);
        newsLayout = contentView.findViewById(R.id.ll_news);
        lineView = contentView.findViewById(R.id.v_line);
        carNumList = contentView.findViewById(R.id.rv_car_num);

        // Pull-to-refresh only: load-more is disabled and pulls land in onRefresh.
        setupLoadingHeader(refreshLayout);
        setPageLoading(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        LinearLayout topLayout = contentView.findViewById(R.id.ll_top);
        // The cast requires ll_top's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException. The margin is the status bar height plus the interval_item_height
        // dimension, so the top bar sits below the status bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        params.topMargin = (int) (PreviewActivity.getStatusBarHeight(activity) +
                getResources().getDimension(R.dimen.interval_item_height));
        topLayout.setLayoutParams(params);

        bannerAdapter = new ImageLoopAdapter(activity, photoPager);
        // The banner adapter is attached before the pager gets its nest parent and padding, and
        // before any data arrives through showBannerAds.
        bannerAdapter.setLoopDuration(30);
        photoPager.setAdapter(bannerAdapter);
        // The pager's direct parent is passed as its nest parent.
        photoPager.setNestParent((ViewGroup) photoPager.getParent());

        // Page indicator padding of 16dp on every side, converted to pixels for this device.
        photoPager.setHintPadding(DensityUtils.dpToPx(activity, 16.0F), DensityUtils.dpToPx(activity, 16.0F),
                DensityUtils.dpToPx(activity, 16.0F), DensityUtils.dpToPx(activity, 16.0F));
        carNumView.setup();
        // The keyboard is created lazily inside showCarNumKeyboard. It must therefore be shown
        // before setKeyboard is called, or the first tap would hit a null keyboard.
        carNumView.setCarNumClick(new GroupCarNumView.OnCarNumClickListener() {
            @Override
            public void onCarNumClick(int position) {
                showCarNumKeyboard();
                keyboard.setKeyboard(position);
            }
        });

        // Three-column grid of the user's car numbers. Clicks go to this fragment's onItemClick.
        carNumAdapter = new CarNumAdapter(activity, null);
        carNumList.setLayoutManager(new GridLayoutManager(activity, 3));
        carNumList.setAdapter(carNumAdapter);
        carNumAdapter.setOnItemClickListener(this);

        historyAdapter = new HistoryCarNumAdapter(activity, null);
        historyList.setLayoutManager(new GridLayoutManager(activity, 3));
        historyList.setAdapter(historyAdapter);
        // Picking a history plate fills the field and enables the inquiry button directly, without
        // the 7-character check in updateInquiryButton, because the plate already passed that
        // check when it was stored.
        historyAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                String carNum = historyAdapter.getItem(position);
                carNumView.setCarNum(carNum);
                historyAdapter.setSelectedCarNum(carNum);
                inquiryButton.setEnabled(true);
            }
        });
        // Fills the history grid from stored records as soon as the views exist.
        refreshCarNumHistory();
        // Every button below routes through onClick.
        contentView.findViewById(R.id.bt_open_monthly_card).setOnClickListener(this);
        contentView.findViewById(R.id.bt_reserve_parking_space).setOnClickListener(this);
        contentView.findViewById(R.id.bt_insensitive_payment).setOnClickListener(this);
        contentView.findViewById(R.id.bt_my_wallet).setOnClickListener(this);
        contentView.findViewById(R.id.bt_electronic_invoice).setOnClickListener(this);
        inquiryButton.setOnClickListener(this);
        contentView.findViewById(R.id.bt_other_pay).setOnClickListener(this);
        payButton.setOnClickListener(this);
        contentView.findViewById(R.id.bt_add_car).setOnClickListener(this);
        contentView.findViewById(R.id.bt_home_search).setOnClickListener(this);
        contentView.findViewById(R.id.bt_home_msg).setOnClickListener(this);
        advLayout.setOnClickListener(this);
        notifyText.setOnClickListener(this);
        photoImage.setOnClickListener(this);
    }

    /**
     * Shows the history grid only when at least one record is stored. The returned list must be
     * non-null, because size() is called on it.
     */
    public void refreshCarNumHistory() {
        List<String> carList = AppPreferences.getInstance().getSearchRecordList();
        if (carList.size() > 0) {
            historyList.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.GONE);
        }
        historyAdapter.setData(carList);
    }

    @Override
    public void showNoCar() {
        // No bound car: only the add-car prompt is shown, and both the search form and the fee
        // panel are hidden.
        finishRefresh();
        addCarLayout.setVisibility(View.VISIBLE);
        parkingFeeSearchLayout.setVisibility(View.GONE);
        parkingFeeLayout.setVisibility(View.GONE);
    }

    @Override
    public void showParkItem(ParkListResult parkResult) {
        // A null result is ignored. Otherwise the result is tagged with the full plate typed into
        // the field, because it answers a query for that plate, and the fee screen is opened.
        if (parkResult == null) {
            return;
        }
        parkResult.setCarNum(carNumView.getAllContent());
        ParkingFeeActivity.start(parkResult, 1);
    }

    /**
     * An empty result switches back to the plate search form. Otherwise the first car number is
     * paired with the first car order for the initial display.
     */
    @Override
    public void showCarOrders(List<ParkListResult> list) {
        finishRefresh();
        // The list must be non-null. An empty list means no orders, so the plate search form is
        // shown instead of the fee panel.
        if (list.size() <= 0) {
            parkingFeeSearchLayout.setVisibility(View.VISIBLE);
            parkingFeeLayout.setVisibility(View.GONE);
            addCarLayout.setVisibility(View.GONE);
            return;
        }
        parkingFeeSearchLayout.setVisibility(View.GONE);
        addCarLayout.setVisibility(View.GONE);
        parkingFeeLayout.setVisibility(View.VISIBLE);
        // Resets to 0 so the pay button matches the first order displayed below.
        selectedPosition = 0;

        if (presenter != null) {
            List<String> carNums = presenter.getCarNums();
            if (carNums.size() > 0) {
                showSearchResult(carNums.get(0), list.get(0));
            }
            // The plate grid appears only with two or more cars. With a single car, carNumText
            // already names it.
            if (carNums.size() > 1) {
                carNumList.setVisibility(View.VISIBLE);
                carNumAdapter.setData(carNums);
                carNumAdapter.setSelectedCarNum(carNums.get(0));
            } else {
                carNumList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSearchResult(String carNum, ParkListResult parkResult) {
        if (parkResult == null) {
            return;
        }
        carNumText.setText(carNum);

        carNumAdapter.setSelectedCarNum(carNum);

        if (!TextUtils.isEmpty(parkResult.getParkName())) {
            parkAddressText.setText(parkResult.getParkName());
        } else {
            parkAddressText.setText("");
        }
        if (!TextUtils.isEmpty(parkResult.getParkingTime())) {
            timeText.setText(parkResult.getParkingTime());
        } else {
            timeText.setText(getString(R.string.home_parking_fee_time_default));
        }

        // needPay is parsed only when it is all digits or a decimal number, otherwise the amount
        // stays 0.0. For example, "12.5" becomes 12.5 and is then formatted with 2 as the decimal
        // count, while "abc" stays 0.0. A parse failure is caught and also leaves 0.0.
        Double amount = 0.0;
        try {
            if (TextHelper.isDigitsOnly(parkResult.getNeedPay()) ||
                    TextHelper.isDecimalNumber(parkResult.getNeedPay())) {
                amount = Double.parseDouble(parkResult.getNeedPay());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        amountText.setText(getString(R.string.company_element,
                DensityUtils.formatDecimal(String.valueOf(amount), 2)));

        // The pay button shows only for a positive amount, so unparsable or zero fees hide it.
        if (amount <= 0) {
            payButton.setVisibility(View.GONE);
        } else {
            payButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the keyboard popup, if one was created, whenever the fragment resumes, so it is
        // not left open after another screen.
        dismissPopup();
    }

    /**
     * Builds the popup and keyboard once and reuses them afterwards. Each key press updates the
     * plate field and then re-checks the inquiry button.
     */
    private void showCarNumKeyboard() {
        if (popupHelper == null) {
            popupHelper = new BottomPopupHelper(activity);
            popupHelper.setPopupOptions(false, false);
            keyboard = new CarNumKeyboard(activity);
            keyboard.setOnTextItemOnClickListener(new CarNumKeyboard.CarNumKeyboardListener() {
                @Override
                public void onTextItemClick(String text) {
                    carNumView.setContent(text);
                    updateInquiryButton();
                }

                @Override
                public void onFinishClick() {
                    dismissPopup();
                    updateInquiryButton();
                    // 输入结束直接搜索
                    if (inquiryButton.isEnabled()) {
                        inquire();
                    }
                }

                @Override
                public void onDeleteClick() {
                    carNumView.deleteLast();
                    updateInquiryButton();
                }
            });
        }
        // The isShowing check keeps a second segment tap from toggling an open popup. In that case
        // only setKeyboard in the click listener changes the layout.
        if (!popupHelper.isShowing()) {
            popupHelper.toggle(keyboard, contentView, 1.0F);
            // Posted so it runs after the popup is laid out and the keyboard has a position and
            // height. If the plate field lies below the keyboard's top, the root scroll moves down
            // by the keyboard's height so the field stays visible.
            keyboard.post(new Runnable() {
                @Override
                public void run() {
                    if (carNumView.getY() > keyboard.getY()) {
                        rootScroll.scrollTo(0, keyboard.getHeight());
                    }
                }
            });
        }
    }

    private void dismissPopup() {
        if (popupHelper != null) {
            popupHelper.dismiss();
        }
    }

    private void updateInquiryButton() {
        // At least 7 characters enables the search. For example, 6 characters keep it disabled,
        // while 7 or 8 enable it.
        if (carNumView.getAllContent().length() >= 7) {
            inquiryButton.setEnabled(true);
        } else {
            inquiryButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. Ids not listed here fall through to the base class
        // handler.
        switch (v.getId()) {
            case R.id.bt_add_car:
                BindCarActivity.start();
                break;
            case R.id.bt_electronic_invoice:
                ElectronicInvoiceActivity.start();
                break;
            case R.id.bt_home_msg:
                MyMsgListActivity.start();
                break;
            case R.id.bt_home_search:
                SearchResultActivity.launch();
                break;
            case R.id.bt_inquiry_and_payment:
                inquire();
                break;
            case R.id.bt_insensitive_payment:
                MyCarActivity.start();
                break;
            case R.id.bt_my_wallet:
                MyWalletActivity.start();
                break;
            case R.id.bt_open_monthly_card:
                ((MainActivity) activity).showNearMonthlyCard();
                break;
            case R.id.bt_other_pay:
                // Goes back from the fee panel to the search form, sets the default first plate
                // segment and resets the field.
                parkingFeeLayout.setVisibility(View.GONE);
                parkingFeeSearchLayout.setVisibility(View.VISIBLE);
                carNumView.setFirstContent(getString(R.string.default_car_code_first));
                carNumView.reset();
                break;
            case R.id.bt_pay:
                // selectedPosition indexes both the car orders and the car numbers, so the two
                // lists are expected to line up. Only the car orders list is bounds-checked
                // here.
                if (presenter != null && presenter.getCarOrders()
                        .size() > selectedPosition) {
                    ParkListResult parkResult = presenter.getCarOrders().get(selectedPosition);
                    parkResult.setCarNum(presenter.getCarNums().get(selectedPosition));
                    ParkingFeeActivity.start(parkResult, 1);
                }
                break;
            case R.id.bt_reserve_parking_space:
                ((MainActivity) activity).showNearReservation();
                break;
            // Returning here has the same effect as break, because nothing runs after the switch.
            case R.id.iv_photo:
                if (singleAdvert == null) {
                    return;
                }
                if (!TextUtils.isEmpty(singleAdvert.getClickUrl())) {
                    WebPageInfo webPageInfo = new WebPageInfo();
                    webPageInfo.id = singleAdvert.getAdId();
                    webPageInfo.url = singleAdvert.getClickUrl();
                    webPageInfo.title = singleAdvert.getAdvertisingName();
                    WebActivity.start(webPageInfo, 1);
                }
                break;
            case R.id.ll_adv:
                // advert is null until showAdvert finds an advert within its schedule.
                if (advert != null) {
                    WebPageInfo webPageInfo = new WebPageInfo();
                    webPageInfo.id = advert.getAdId();
                    webPageInfo.url = advert.getClickUrl();
                    webPageInfo.title = advert.getAdvertisingName();
                    WebActivity.start(webPageInfo, 1);
                }
                break;
            case R.id.tv_notify:
                // The notice bar opens the message list only while the scroller has a current
                // item.
                if (notifyText.getCurrent() == null) {
                    return;
                }
                MyMsgListActivity.start();
                break;
            default:
                super.onClick(v);
        }
    }

    private void inquire() {
        // The stored list is edited in place. A matching plate is removed, the current plate is
        // inserted at the front, and the list is trimmed to three entries. For example, [A,B,C]
        // plus B gives [B,A,C], and [A,B,C] plus D gives [D,A,B,C], then [D,A,B].
        List<String> list = AppPreferences.getInstance().getSearchRecordList();
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i)) && !TextUtils.isEmpty(carNumView.getAllContent())
                    && list.get(i).equals(carNumView.getAllContent())) {
                list.remove(i);
            }
        }
        list.add(0, carNumView.getAllContent());
        if (list.size() > 3) {
            list.remove(3);
        }
        // Saves the history as JSON and redraws the grid before the query, so the new plate shows
        // at once.
        AppPreferences.getInstance().setSearchRecord(gson.toJson(list));
        refreshCarNumHistory();

        if (presenter != null) {
            // Queries orders for the typed plate, with 2 as the second argument. Results come back
            // through the contract callbacks.
            presenter.queryOrder(carNumView.getAllContent(), 2);
        }

    }

    @Override
    public void showBannerAds(List<Advertisement> list) {
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                ImageLoaderUtils.displayImage(photoImage, list.get(0).getPicUrl());
                photoImage.setVisibility(View.VISIBLE);
                singleAdvert = list.get(0);
                photoPager.setVisibility(View.GONE);
            } else {
                if (bannerAdapter != null) {
                    if (list.size() > 3) {
                        list = list.subList(0, 3);
                    }
                    bannerAdapter.setData(list);
                }
                photoImage.setVisibility(View.GONE);
                photoPager.setVisibility(View.VISIBLE);
            }
        } else {
            photoImage.setVisibility(View.GONE);
            photoPager.setVisibility(View.GONE);
        }

    }

    /**
     * The advert picture, bound in findViews alongside the other view fields.
     */
    private RoundedImageView advImage;

    @Override
    public void showAdvert(List<Advertisement> list) {
        if (list != null && list.size() > 0) {
            advLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                Advertisement advertisement = list.get(i);
                if (AppHelper.getInstance().isWithinSchedule(advertisement)) {
                    advert = advertisement;
                    advTitleText.setText(advertisement.getAdvertisingName());
                    ImageLoaderUtils.displayImage(advImage, advertisement.getPicUrl());
                }
            }
        } else {
            advLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNotices(List<TreeNode> list) {
        // Guards against notices arriving before findViews has bound the views.
        if (notifyText == null) {
            return;
        }
        if (list != null && list.size() > 0) {
            // The notice row and its divider line are shown and hidden together.
            newsLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            notifyText.setList(list);
            notifyText.startScroll();
        } else {
            newsLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (presenter != null) {
            presenter.loadData();
        }
    }

    /**
     * Calls the base class onFinish, then ends the refresh only while it is in the Refreshing
     * state. Load-more is always finished, even though it is disabled in findViews.
     */
    public void finishRefresh() {
        onFinish();
        if (refreshLayout != null) {
            if (refreshLayout.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing) {
                refreshLayout.finishRefresh(true);
            }
            refreshLayout.finishLoadMore(true);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (presenter != null) {
            selectedPosition = position;
            presenter.selectCar(selectedPosition);
        }
    }
}
