/*
 * Shows one parking lot's details and lets the user buy or renew a time card for a car plate, then
 * pay for it through the Alipay or WeChat SDK. A static launch method puts the park, the page type
 * and, for renewal, a plate into the intent. The lifecycle hooks read those extras, build the
 * views and ask NearbyInfoPresenter for card info. The CarView callbacks showCarInfo, showData and
 * showBalance fill in the start date, the plate, the pay channels and the balance. Every change of
 * count or date goes through refreshDatesAndTotal, which redraws the end date and total and picks
 * a pay channel again. The pay button sends an order bean and the chosen channel to the presenter;
 * an Alipay result comes back through payHandler to showPayResult, which opens the result page and
 * closes this one.
 */
package com.ixtetor.belroza.near.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.MineProfile;
import com.ixtetor.belroza.mine.ui.activity.BindCarActivity;
import com.ixtetor.belroza.mine.ui.activity.PayResultActivity;
import com.ixtetor.belroza.mine.ui.view.datepicker.DatePickerDialog;
import com.ixtetor.belroza.near.contract.CarContract;
import com.ixtetor.belroza.near.parking.CarInfo;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.near.presenter.NearbyInfoPresenter;
import com.ixtetor.belroza.near.ui.dialog.CarNumberDialog;
import com.ixtetor.belroza.near.ui.dialog.MapSelectDialog;
import com.ixtetor.belroza.publics.bean.AlipayResult;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.WebPageInfo;
import com.ixtetor.belroza.publics.bean.WxPayInfo;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.ui.adapter.PaymentAdapter;
import com.ixtetor.belroza.publics.ui.activity.WebActivity;
import com.ixtetor.belroza.publics.ui.view.CommonItemView;
import com.ixtetor.belroza.publics.ui.view.CustomLinearLayoutManager;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.DateUtils;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 开通月卡
 */
public class OpenMonthlyCardActivity extends BaseActivity<NearbyInfoPresenter> implements CarContract.CarView, BaseListAdapter.OnItemClickListener {
    /**
     * Page types carried in the "page_type" extra; PAGE_RENEWAL retitles the page, requires a
     * plate and locks the plate row.
     */
    private static final int PAGE_DETAIL = 0;
    private static final int PAGE_RENEWAL = 1;

    private TextView parkTypeView, invoiceView, parkNameView, parkAddressView, distanceView, amountView, tipView;
    private LinearLayout tipLayout;
    /**
     * Whether the agreement box is ticked; while false, updatePayButton keeps the pay button
     * disabled.
     */
    private boolean agreed;
    private ImageView agreeCheckView;
    private TextView agreementView, totalAmountView, cutButton, countView, addButton, payButton;
    private CommonItemView carNumItem, startTimeItem, endTimeItem;
    /**
     * Number of units bought, which are months or days depending on the park's unit; the +/-
     * buttons keep it between 1 and 99, and refreshDatesAndTotal multiplies the price by it.
     */
    private int monthCount = 1;
    /**
     * Card start as "yyyy-MM-dd": today for a new card, or the day after the current card's end
     * for a renewal.
     */
    private String startDate;
    private RecyclerView paymentList;
    private PaymentAdapter paymentAdapter;
    private CarNumberDialog carNumberDialog;
    private MapSelectDialog parkDetailDialog;
    private Dialog datePickerDialog;
    private int pageType = PAGE_DETAIL;
    private CarPark parkEntity;
    private String carNum;
    /**
     * Card info from the last showCarInfo call with needCarNum set; its car list decides whether
     * tapping the plate row opens the bind page or the plate chooser.
     */
    private CarInfo bindInfo;
    /**
     * True once the chosen car has a card end date; it blocks the start-date picker and is sent as
     * 1 in the order.
     */
    private boolean isRenewal = false;
    /**
     * Earliest start the pickers allow: now, or the current card's end time for a renewal; a start
     * picked before it falls back to this value.
     */
    private long startTimeMillis = System.currentTimeMillis();

    /**
     * 查看车位详情
     *
     * @param item 车位
     */
    public static void launch(CarPark item) {
        // The intent is built from the application instance because launch is static and has no
        // activity; starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(App.getInstance(), OpenMonthlyCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("park_entity", item);
        intent.putExtra("page_type", PAGE_DETAIL);
        // The intent is wrapped in a PendingIntent and sent at once; if it was cancelled the
        // exception is only logged and no page opens.
        PendingIntent pending = PendingIntent.getActivity(App.getInstance(),
                2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pending.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * 续费月卡
     */
    public static void launchRenewMonthlyCard(CarPark item, String car) {
        // Like launch, but adds the plate to renew; initData finishes the page if that plate is
        // empty.
        Intent intent = new Intent(App.getInstance(), OpenMonthlyCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("park_entity", item);
        intent.putExtra("car_num", car);
        intent.putExtra("page_type", PAGE_RENEWAL);
        // Shares request code 2 with launch; FLAG_UPDATE_CURRENT makes the renewal extras
        // replace the detail ones.
        PendingIntent pending = PendingIntent.getActivity(App.getInstance(),
                2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pending.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        // The presenter gets this activity as its view; initData checks it for null before each
        // load call.
        this.presenter = new NearbyInfoPresenter(activity, this);
    }

    @Override
    protected void initReceiverAndPresenter() {
        super.initReceiverAndPresenter();
        try {
            // A new card starts today and may start no earlier than now; showCarInfo replaces both
            // values when the car already has a card. On a parse failure both keep their earlier
            // values.
            startDate = DateUtils.toDateString(DateUtils.currentDateTime());
            startTimeMillis = System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        // Missing extras keep the defaults, so a plain launch opens the detail page without a
        // plate.
        if (getIntent().hasExtra("page_type")) {
            pageType = getIntent().getIntExtra("page_type", pageType);
        }
        if (getIntent().hasExtra("car_num")) {
            carNum = getIntent().getStringExtra("car_num");
        }
        // Without a park nothing can be shown or priced, so the page toasts and finishes; finish()
        // does not end this method, so the lines after it still run.
        parkEntity = getIntent().getParcelableExtra("park_entity");
        if (parkEntity == null) {
            ToastUtils.showShortToast(R.string.invalid_data_toast);
            finish();
        }

        // The renewal page starts in renewal mode; showCarInfo may still reset isRenewal from the
        // loaded card info.
        if (pageType == PAGE_RENEWAL) {
            isRenewal = true;
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.open_monthly_card_activity);
        // init views
        parkTypeView = (TextView) findViewById(R.id.tv_park_type);
        invoiceView = (TextView) findViewById(R.id.tv_support_electronic_invoice);
        parkNameView = (TextView) findViewById(R.id.tv_park_name);
        parkAddressView = (TextView) findViewById(R.id.tv_park_address);
        distanceView = (TextView) findViewById(R.id.tv_park_distance);
        amountView = (TextView) findViewById(R.id.tv_amount);
        carNumItem = (CommonItemView) findViewById(R.id.bt_car_num);
        startTimeItem = (CommonItemView) findViewById(R.id.bt_start_time);
        endTimeItem = (CommonItemView) findViewById(R.id.bt_end_time);
        paymentList = (RecyclerView) findViewById(R.id.rv_payment);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        tipView = (TextView) findViewById(R.id.tv_tip);
        agreeCheckView = (ImageView) findViewById(R.id.iv_check_agree);
        agreementView = (TextView) findViewById(R.id.bt_agreement);
        totalAmountView = (TextView) findViewById(R.id.tv_amount_all);
        cutButton = (TextView) findViewById(R.id.bt_cut);
        countView = (TextView) findViewById(R.id.tv_count);
        addButton = (TextView) findViewById(R.id.bt_add);
        payButton = (TextView) findViewById(R.id.bt_pay);
        CommonItemView monthlyCountView = (CommonItemView) findViewById(R.id.bt_monthly_count);
        TextView title = (TextView) findViewById(R.id.tv_title);
        // Only the renewal page changes the title; the detail page keeps the layout's text.
        if (pageType == PAGE_RENEWAL) {
            title.setText(R.string.near_renew_monthly_card_bt);
        }
        // Each listener is this activity, and onClick dispatches on the view id.
        findViewById(R.id.bt_navigation).setOnClickListener(this);
        findViewById(R.id.bt_back_monthly).setOnClickListener(this);
        payButton.setOnClickListener(this);
        carNumItem.setOnClickListener(this);
        startTimeItem.setOnClickListener(this);
        agreeCheckView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // The adapter starts with no channels; showData fills it, and selectPayChannel picks the
        // selected one.
        paymentAdapter = new PaymentAdapter(activity, null);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(activity);
        manager.setScrollEnabled(false);
        paymentList.setLayoutManager(manager);
        paymentList.setAdapter(paymentAdapter);
        paymentAdapter.setOnItemClickListener(this);

        // A unit of 0 counts days instead of months, so the count row gets the day label;
        // refreshDatesAndTotal uses the same test to compute the end date.
        if (parkEntity != null) {
            // 月卡数量单位
            if (parkEntity.getUnit() == 0) {
                monthlyCountView.setLeftText(getString(R.string.open_monthly_card_monthly_count_day));
            }
        }

        showParkInfo();

        // On a renewal, the card info loaded for that plate decides the start date, and the plate
        // row is made unclickable so the plate can't change. Otherwise card info is loaded without
        // a plate.
        if (pageType == PAGE_RENEWAL) {
            if (TextUtils.isEmpty(carNum)) {
                ToastUtils.showShortToast(R.string.invalid_data_toast);
                finish();
            }
            if (presenter != null) {
                presenter.loadCardInfoForCar(carNum);
            }
            carNumItem.setRightText(carNum);
            carNumItem.setClickable(false);
        } else if (presenter != null) {
            presenter.loadCardInfo();
        }
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.actionbar_color_2, false);
    }

// *******************************************************************************************
//    UI functions
// *******************************************************************************************

    private void showParkInfo() {
        // Without a park there is nothing to fill in.
        if (parkEntity == null) {
            return;
        }

        // 车位类型
        switch (parkEntity.getType()) {
            // A type other than 0 or 1 leaves the layout's text.
            case 0:
                parkTypeView.setText(R.string.near_on_street_parking);
                break;

            case 1:
                parkTypeView.setText(R.string.near_garage_parking);
                break;
            default:
                break;
        }

        // 电子发票支持
        if (parkEntity.isCardInvoiced()) {
            invoiceView.setVisibility(View.VISIBLE);
        } else {
            invoiceView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(parkEntity.getParkName())) {
            parkNameView.setText(parkEntity.getParkName());
        } else {
            parkNameView.setText(getString(R.string.tx_default));
        }

        if (!TextUtils.isEmpty(parkEntity.getParkAddress())) {
            parkAddressView.setText(parkEntity.getParkAddress());
        } else {
            parkAddressView.setText(getString(R.string.tx_default));
        }

        distanceView.setText(parkEntity.getDistanceText());

        if (!TextUtils.isEmpty(parkEntity.getCardType())) {
            amountView.setText(parkEntity.getCardType());
        } else {
            amountView.setText(getString(R.string.tx_default));
        }

        if (!TextUtils.isEmpty(parkEntity.getRemark())) {
            tipView.setText(parkEntity.getRemark());
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }

        // The count starts at 1, so minus is disabled and plus is enabled.
        cutButton.setEnabled(false);
        addButton.setEnabled(true);

        // Fills the dates, count, total and pay channel from the current state.
        refreshDatesAndTotal();
    }

    @Override
    public void showCarInfo(CarInfo item, boolean needCarNum) {
        // A card end date marks a renewal: the new card starts the day after that end, so an end
        // at any time on day D gives day D+1. The pickers' minimum becomes the end time itself, or
        // now if the end can't be parsed.
        if (item != null && item.getCardInfo() != null &&
                !TextUtils.isEmpty(item.getCardInfo().getEndDate())) {
            isRenewal = true;

            // 续费
            startDate = DateUtils.addDays(item.getCardInfo().getEndDate(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", 1);

            try {
                startTimeMillis = DateUtils.parseToMillis(item.getCardInfo().getEndDate(),
                        "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                startTimeMillis = System.currentTimeMillis();
                e.printStackTrace();
            }
        } else if (item == null || item.getCardInfo() == null ||
                TextUtils.isEmpty(item.getCardInfo().getEndDate())) {
            // No card info or no end date means a new card that starts today.
            isRenewal = false;

            try {
                startDate = DateUtils.toDateString(DateUtils.currentDateTime());
                startTimeMillis = System.currentTimeMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Only when needCarNum is true is the loaded info kept as bindInfo and the plate row
        // updated: the first bound plate is shown, or the bind prompt if there is none. The pay
        // button is rechecked because the prompt text disables it.
        if (needCarNum) {
            bindInfo = item;
            // 车牌
            if (item != null && item.getCarList() != null && item.getCarList().size() > 0) {
                carNumItem.setRightText(item.getCarList().get(0));
            } else {
                carNumItem.setRightText(getString(R.string.open_monthly_bind_tip));
            }
            updatePayButton();
        }

        refreshDatesAndTotal();
    }

    /**
     * Recomputes the end date, count text and total from startDate, monthCount and the park's
     * price and unit, then reselects the pay channel.
     */
    private void refreshDatesAndTotal() {
        startTimeItem.setRightText(startDate);
        // Days are counted inclusively, so a count of 3 ends two days after the start; for months,
        // a count of 1 ends one month after the start date.
        if (parkEntity.getUnit() == 0) {
            // 按天
            endTimeItem.setRightText(DateUtils.addDays(startDate, "yyyy-MM-dd", "yyyy-MM-dd", monthCount - 1));
        } else {
            endTimeItem.setRightText(DateUtils.addMonths(startDate, "yyyy-MM-dd", "yyyy-MM-dd", monthCount));
        }
        countView.setText(String.valueOf(monthCount));
        // The total is price × count; a price of "12.5" with a count of 3 gives 37.5 before
        // formatting to 2 decimals. A non-numeric price shows "00.00", and an exception leaves the
        // previous total.
        try {
            if (TextHelper.isDecimalNumber(parkEntity.getPrice()) ||
                    TextHelper.isDigitsOnly(parkEntity.getPrice())) {
                Double value = Double.parseDouble(parkEntity.getPrice()) * monthCount;
                totalAmountView.setText(DensityUtils.formatDecimal(String.valueOf(value), 2));
            } else {
                totalAmountView.setText("00.00");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The total just changed, so the channel is chosen again against the balance.
        selectPayChannel();
    }

    /**
     * date holds year, month and day parsed from the tapped row; isStart decides whether the
     * choice sets startDate or monthCount.
     */
    private void showDatePicker(List<Integer> date, final boolean isStart) {
        DatePickerDialog.DatePickerBuilder builder = new DatePickerDialog.DatePickerBuilder(this);
        builder.setOnDateSelectListener(new DatePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(int[] date) {
                // The picked year and the zero-padded month and day are put into a string
                // resource, and the result is parsed as "yyyy-MM-dd".
                String temp = getString(R.string.person_info_birth_right, date[0],
                        date[1] > 9 ? date[1] : "0" + date[1],
                        date[2] > 9 ? date[2] : "0" + date[2]);
                try {
                    long millis = DateUtils.parseToMillis(temp, "yyyy-MM-dd");
                    // 开始时间
                    if (isStart) {
                        // A start chosen before the earliest allowed start is replaced by that
                        // earliest start.
                        if (millis >= startTimeMillis) {
                            startDate = temp;
                        } else {
                            startDate = DateUtils.formatMillis(startTimeMillis, "yyyy-MM-dd");
                        }
                    } else {
                        // 结束时间
                        int startYear = DateUtils.getYearOf(startDate, "yyyy-MM-dd");
                        int startMonth = DateUtils.getMonthOf(startDate, "yyyy-MM-dd");
                        // An end choice becomes a month count from the start month, ignoring days.
                        // In the same year, start month 3 and a picked month 7 give 4. In a later
                        // year, start month 11 and month 2 of the next year give 12 - 11 + 2 = 3.
                        // An earlier year leaves the count as it was.
                        if (date[0] == startYear) {
                            monthCount = date[1] - startMonth;
                        } else if (date[0] > startYear) {
                            monthCount = Math.abs(date[0] - startYear) * 12 - startMonth + date[1];
                        }
                    }
                    refreshDatesAndTotal();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDateCancel() {
            }
        });
        builder.setSelectedYear(date.get(0) - 1);
        builder.setSelectedMonth(date.get(1) - 1);
        builder.setSelectedDay(date.get(2) - 1);
        // 最小时间应该是开始时间
        List<Integer> min = DateUtils.ymdFromMillis(startTimeMillis);
        // The minimum comes from startTimeMillis, so the picker does not offer days before the
        // earliest start.
        builder.setMinYear(min.get(0));
        builder.setMinMonth(min.get(1));
        builder.setMinDay(min.get(2));
        // The dialog is kept in a field so dismissDialogs can cancel it.
        datePickerDialog = builder.build();
        datePickerDialog.show();
    }

    /**
     * The chooser is built once and reused, and each open reloads the plates from bindInfo;
     * onClick only calls this when bindInfo has at least one plate.
     */
    private void showCarNumberDialog() {
        if (activity.isFinishing()) {
            return;
        }

        if (carNumberDialog == null) {
            carNumberDialog = new CarNumberDialog(activity);
            carNumberDialog.setOnCarSelectListener(new CarNumberDialog.OnCarSelectListener() {
                @Override
                public void onCarSelect(String item) {
                    // Choosing a plate shows it, rechecks the pay button and loads that car's card
                    // info, which can switch the page to a renewal and move the start date.
                    carNumItem.setRightText(item);
                    updatePayButton();

                    if (presenter != null) {
                        presenter.loadCardInfoForCar(item);
                    }
                }
            });
        }
        carNumberDialog.show();
        carNumberDialog.setCarNumbers(bindInfo.getCarList());
    }

    /**
     * The map dialog is built once, reused, and given the park after it is shown.
     */
    private void showParkDetailDialog() {
        if (activity.isFinishing()) {
            return;
        }

        if (parkDetailDialog == null) {
            parkDetailDialog = new MapSelectDialog(activity);
        }
        parkDetailDialog.show();
        parkDetailDialog.setPark(parkEntity);
    }

    /**
     * Cancels each dialog that is showing and drops its reference, so a later show builds a new
     * one.
     */
    private void dismissDialogs() {
        if (carNumberDialog != null) {
            if (carNumberDialog.isShowing()) {
                carNumberDialog.cancel();
            }
            carNumberDialog = null;
        }
        if (datePickerDialog != null) {
            if (datePickerDialog.isShowing()) {
                datePickerDialog.cancel();
            }
            datePickerDialog = null;
        }
        if (parkDetailDialog != null) {
            if (parkDetailDialog.isShowing()) {
                parkDetailDialog.cancel();
            }
            parkDetailDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_agreement:
                // The agreement URL stored in preferences is used when it is non-empty; otherwise
                // the built-in resource URL is used.
                String urlParked = getString(R.string.url_monthly_card_agreement);
                String urlAgreement = TextUtils.isEmpty(AppPreferences.getInstance().getAgreementMonthlyCard()) ?
                        urlParked : AppPreferences.getInstance().getAgreementMonthlyCard();
                WebPageInfo webPageInfo = new WebPageInfo();
                webPageInfo.url = urlAgreement;
                webPageInfo.title = getString(R.string.open_monthly_card_agreement);
                WebActivity.start(webPageInfo, 1);
                break;

            // Toggles the flag and the checkbox icon, then rechecks the pay button, which depends
            // on the flag.
            case R.id.iv_check_agree:
                if (agreed) {
                    agreed = false;
                    agreeCheckView.setImageResource(R.mipmap.ic_checkbox_normal);
                } else {
                    agreed = true;
                    agreeCheckView.setImageResource(R.mipmap.ic_checkbox_pressed);
                }
                updatePayButton();
                break;

            // Each step updates the +/- enabled state before the redraw, so the buttons alone keep
            // the count between 1 and 99.
            case R.id.bt_cut:
                monthCount--;
                updateCountButtons();
                refreshDatesAndTotal();
                break;

            case R.id.bt_add:
                monthCount++;
                updateCountButtons();
                refreshDatesAndTotal();
                break;

            // With no bound plate the bind page opens. With plates the chooser opens and the
            // method returns early, skipping super.onClick.
            case R.id.bt_car_num:
                if (bindInfo == null || bindInfo.getCarList() == null || bindInfo.getCarList().size() <= 0) {
                    BindCarActivity.start();
                } else {
                    showCarNumberDialog();
                    return;
                }
                break;

            case R.id.bt_start_time:
                // 续费月卡不能修改开始时间
                if (isRenewal) {
                    // Returning here also skips super.onClick.
                    return;
                }
                showDatePicker(DateUtils.parseYmd(startTimeItem.getTvRightText().getText().toString(), "yyyy-MM-dd"), true);
                break;

            // The picked end date becomes a month count, not a stored end date.
            case R.id.bt_end_time:
                // 月卡结束时间
                showDatePicker(DateUtils.parseYmd(endTimeItem.getTvRightText().getText().toString(), "yyyy-MM-dd"), false);
                break;

            case R.id.bt_navigation:
                showParkDetailDialog();
                break;

            case R.id.bt_pay:
                // Order bean: company id, park id and park name; the start reformatted to a full
                // date-time; the end as the shown date plus " 23:59:59" so the whole last day is
                // covered; then plate, total, discount, renewal flag, count, invoice and unit.
                if (presenter != null) {
                    MineProfile bean = new MineProfile();
                    bean.setText1(parkEntity.getCompanyId());
                    bean.setText2(parkEntity.getCarParkId());
                    bean.setText3(parkEntity.getParkName());
                    try {
                        bean.setText4(DateUtils.reformatDate(startDate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"));
                        bean.setText5(endTimeItem.getTvRightText().getText().toString().concat(" 23:59:59"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The plate and total are read from the screen, so the order carries exactly
                    // what the user saw.
                    bean.setText6(carNumItem.getTvRightText().getText().toString());
                    bean.setText7(totalAmountView.getText().toString());
                    bean.setText8("00.00");
                    // 1 for a renewal, 0 for a new card.
                    if (isRenewal) {
                        bean.setText9(String.valueOf(1));
                    } else {
                        bean.setText9(String.valueOf(0));
                    }
                    bean.setText10(String.valueOf(monthCount));
                    bean.setText11(parkEntity.getCardInvoice());
                    bean.setCount(parkEntity.getUnit());

                    // Relies on a selected channel with a numeric value; selectPayChannel
                    // sets one each time the total is drawn.
                    presenter.handleAction(bean, Integer.parseInt(paymentAdapter.getSelected().getValue()));
                }
                break;

            case R.id.bt_back_monthly:
                handleBack();
                break;

            default:
                break;
        }
        // Every case that doesn't return early also passes the click to the base class.
        super.onClick(v);
    }

    /**
     * Enabled only when the agreement is ticked and a real plate is shown; empty text or the bind
     * prompt counts as no plate.
     */
    private void updatePayButton() {
        if (!agreed || TextUtils.isEmpty(carNumItem.getTvRightText().getText().toString()) ||
                getString(R.string.open_monthly_bind_tip).equals(carNumItem.getTvRightText().getText().toString())) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
    }

    /**
     * At a count of 1 minus is disabled, and at 99 plus is disabled; a count of 2 enables both.
     */
    private void updateCountButtons() {
        if (monthCount <= 1) {
            cutButton.setEnabled(false);
        } else {
            cutButton.setEnabled(true);
        }

        if (monthCount >= 99) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
    }

    @Override
    public String getParkId() {
        // Without a park, the CarView queries get an empty string instead of null.
        if (parkEntity == null) {
            return "";
        }
        return parkEntity.getCarParkId();
    }

    @Override
    public String getCompanyId() {
        if (parkEntity == null) {
            return "";
        }
        return parkEntity.getCompanyId();
    }

    @Override
    public void showData(List list) {
        // The received list becomes the adapter's channel data, which onItemClick reads by
        // position.
        super.showData(list);
        if (paymentAdapter != null) {
            paymentAdapter.setData(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // 支付方式
        if (paymentAdapter == null) {
            return;
        }
        // A manual choice lasts only until the next change of total or balance, when
        // selectPayChannel chooses again.
        PayChannel item = paymentAdapter.getData().get(position);
        paymentAdapter.setSelected(item);
    }

    @Override
    public void startAlipay(final String orderInfo) {
        // An empty order string starts nothing.
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }
        // payV2 waits until the payment flow ends, so it runs on its own thread, and the result
        // map is posted to payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // what = 1 is the only case payHandler acts on.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void startWechatPay(WxPayInfo item) {
        if (item == null) {
            return;
        }
        // The app id from the order is saved to preferences and registered with the SDK before the
        // request is sent.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        AppPreferences.getInstance().setWxAppId(item.getAppId());
        // 将该app注册到微信
        msgApi.registerApp(item.getAppId());

        // Each PayReq field is copied as it stands from the WxPayInfo.
        PayReq request = new PayReq();
        request.appId = item.getAppId();
        request.partnerId = item.getPartnerId();
        request.prepayId = item.getPrepayId();
        request.packageValue = item.getPackageInfo();
        request.nonceStr = item.getNonceStr();
        request.timeStamp = item.getTimeStamp();
        request.sign = item.getSign();
        msgApi.sendReq(request);
    }

// *******************************************************************************************
//    Payment work
// *******************************************************************************************

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        // payHandler is created when the activity is built, on the main thread, so this runs there
        // and can open pages.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);
                    // 可以获取支付的结果
                    result.getResult();

                    // Only result status "9000" is reported as success; any other status is
                    // reported as failure.
                    if (TextUtils.equals(result.getResultStatus(), "9000")) {
                        showPayResult(true);
                    } else {
                        showPayResult(false);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void showPayResult(boolean show) {
        // Either outcome opens the result page and closes this one.
        super.showPayResult(show);
        PayResultActivity.launch(show, "", getString(R.string.open_monthly_card));
        finish();
    }

    @Override
    public void showBalance(String balance) {
        // Without an adapter the balance is dropped.
        if (paymentAdapter == null) {
            return;
        }

        // 更新账户可用余额
        paymentAdapter.setBalance(balance);
        selectPayChannel();
    }

    /**
     * Picks the pay channel by comparing the account balance with the total; a missing or
     * non-numeric value counts as 0.
     */
    public void selectPayChannel() {
        if (paymentAdapter == null) {
            return;
        }

        // 更新余额支付
        Double balance = 0D;
        // A balance of 50 against a total of 37.5 selects channel 8; an empty balance against 37.5
        // selects 14. A total of 0 selects 8 for any balance that isn't negative.
        try {
            if (TextHelper.isDecimalNumber(paymentAdapter.getBalance()) ||
                    TextHelper.isDigitsOnly(paymentAdapter.getBalance())) {
                balance = Double.parseDouble(paymentAdapter.getBalance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Double total = 0D;
        try {
            if (TextHelper.isDecimalNumber(totalAmountView.getText().toString()) ||
                    TextHelper.isDigitsOnly(totalAmountView.getText().toString())) {
                total = Double.parseDouble(totalAmountView.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (balance >= total) {
            paymentAdapter.setSelected(new PayChannel(String.valueOf(8)));
        } else {
            paymentAdapter.setSelected(new PayChannel(String.valueOf(14)));
        }
    }

    @Override
    public void onCarNumInput(String message) {
        // The typed plate is shown and its card info loaded, which may switch the page to a
        // renewal.
        super.onCarNumInput(message);

        if (carNumItem != null) {
            carNumItem.setRightText(message);
        }

        // Adding the plate to bindInfo, creating the list if it is null, makes the next tap on the
        // plate row open the chooser; if bindInfo is null the plate is only shown.
        if (bindInfo != null) {
            if (bindInfo.getCarList() == null) {
                List<String> temp = new ArrayList<String>();
                temp.add(message);
                bindInfo.setCarList(temp);
            } else {
                bindInfo.getCarList().add(message);
            }
        }

        if (presenter != null) {
            presenter.loadCardInfoForCar(message);
        }
    }
}
