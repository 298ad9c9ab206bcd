/*
 * Screen for reserving a parking space, opened either for a new reservation at a given car park
 * (page type 1) or to edit an existing order (page type 2). initAfterView reads the intent,
 * initBeforeView creates the presenter with this activity as its view, and initData builds the
 * widgets. The presenter can read the park, start time, page type and order id through the view
 * getters, and it delivers a ParkOrder through showOrder, which fills the park name, start time,
 * duration bar and plate grid. The user picks an entry time, a duration and a plate. Confirm then
 * either passes the filled order to the fee screen (type 1) or asks the presenter to submit the
 * change (type 2); a successful submit closes the screen.
 */
package com.ixtetor.belroza.near.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belroza.widget.OnTimeSelectListener;
import com.belroza.widget.TimePicker;
import com.belroza.widget.picker.TimePickerType;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.ui.activity.BindCarActivity;
import com.ixtetor.belroza.near.contract.ParkDetailContract;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.near.parking.ParkOrder;
import com.ixtetor.belroza.near.presenter.ParkDetailPresenterImpl;
import com.ixtetor.belroza.near.ui.adapter.CarNumAdapter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.CommonItemView;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants.ActionBarType;
import com.ixtetor.belroza.publics.util.DateUtils;
import com.ixtetor.belroza.publics.util.ToastUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BerthSubscribeActivity extends BaseActivity<ParkDetailPresenterImpl> implements SeekBar.OnSeekBarChangeListener,
        ParkDetailContract.ParkDetailView, BaseListAdapter.OnItemClickListener {

    /**
     * Suffixing the class name gives the order-id extra a key tied to this screen.
     */
    private static final String EXTRA_ORDER_KEY = "order" + BerthSubscribeActivity.class.getName();

    //页面类型（新增订阅、编辑订阅）
    private int pageType = 1;

    //内容区

    //车场名
    private TextView parkNameView;
    //车牌列表
    private RecyclerView carRecycler;
    /**
     * Shows the plates in a three-column grid; after data is set, the last entry is an empty
     * string that acts as the add-plate cell.
     */
    private CarNumAdapter carAdapter;

    //入场时间
    private CommonItemView inTimeItem;
    /**
     * The chosen entry time as yyyy-MM-dd HH:mm; it starts at one hour from now and is read by the
     * picker, the presenter and the order.
     */
    private String inTime;

    //预订时长信息
    private CommonItemView durationItem;
    /**
     * Its progress is the reservation length in hours, capped by the order's hour limit.
     */
    private SeekBar durationSeekBar;


    //完成订阅
    private TextView okButton;

    //Data
    private CarPark parkEntity;
    /**
     * Set only for page type 2.
     */
    private String orderId;
    /**
     * The order delivered by the presenter; confirm on a new reservation does nothing until it
     * arrives.
     */
    private ParkOrder subscribeInfo;

    /**
     * Created lazily and reused across shows.
     */
    private TimePicker timePicker;

    /**
     * Starts the screen from the application context, hence FLAG_ACTIVITY_NEW_TASK. The intent is
     * sent through a PendingIntent with request code 2 and FLAG_UPDATE_CURRENT, so its extras
     * replace those of a matching earlier pending intent.
     */
    public static void startForPark(CarPark entity) {
        Intent intent = new Intent(App.getInstance(), BerthSubscribeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("park_entity", entity);
        intent.putExtra("page_type", 1);
        PendingIntent contentIntent = PendingIntent.getActivity(App.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch path for editing, with page type 2 and the order id stored under
     * EXTRA_ORDER_KEY.
     */
    public static void startForOrder(String orderid) {
        Intent intent = new Intent(App.getInstance(), BerthSubscribeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRA_ORDER_KEY, orderid);
        intent.putExtra("page_type", 2);
        PendingIntent contentIntent = PendingIntent.getActivity(App.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        // Without the extra, the default type 1 stays.
        if (getIntent().hasExtra("page_type"))
            pageType = getIntent().getIntExtra("page_type", pageType);
        // If the input required by the chosen type is missing, the screen shows a toast and
        // finishes. Values other than 1 and 2 match no case and load neither an entity nor an id.
        switch (pageType) {
            case 1:
                parkEntity = getIntent().getParcelableExtra("park_entity");
                if (parkEntity == null) {
                    ToastUtils.showShortToast(R.string.invalid_data_toast);
                    finish();
                    return;
                }
                break;
            case 2:
                orderId = getIntent().getStringExtra(EXTRA_ORDER_KEY);
                if (TextUtils.isEmpty(orderId)) {
                    ToastUtils.showShortToast(R.string.invalid_data_toast);
                    finish();
                    return;
                }
                break;
        }
    }

    @Override
    protected void initReceiverAndPresenter() {
        super.initReceiverAndPresenter();
        // The default entry time is one hour from now, in the minute-precision format used
        // throughout this screen.
        inTime = DateUtils.hourOffsetFromNow(1, "yyyy-MM-dd HH:mm");
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new ParkDetailPresenterImpl(activity, this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.berth_subscribe_activtiy);
        setupActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
                getString(R.string.near_reserve_parking_space_bt), "", 0);
        actionbar.setBg(R.color.white);

        parkNameView = (TextView) findViewById(R.id.tv_park_name);
        carRecycler = (RecyclerView) findViewById(R.id.rv_car_num);
        inTimeItem = (CommonItemView) findViewById(R.id.bt_in_time);
        durationItem = (CommonItemView) findViewById(R.id.tv_time_long);
        durationSeekBar = (SeekBar) findViewById(R.id.v_sb);
        okButton = (TextView) findViewById(R.id.bt_ok);

        switch (pageType) {
            case 1:
                okButton.setText(R.string.berth_subscribe_ok);
                break;
            case 2:
                okButton.setText(R.string.user_info_edit_nickname_bt);
                break;
        }

        // The adapter starts with no data; showOrder or onCarNumInput fills it.
        carAdapter = new CarNumAdapter(activity, null);
        carRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        carRecycler.setAdapter(carAdapter);
        carAdapter.setOnItemClickListener(this);
        durationSeekBar.setOnSeekBarChangeListener(this);

        // Both clicks go to onClick below, which passes any other id on to the base class.
        inTimeItem.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_in_time:
                showTimePicker();
                break;
            case R.id.bt_ok:
                switch (pageType){
                    case 1:
                        // A new reservation copies the chosen duration, plate and start time into
                        // the order and hands it to the fee screen. Before showOrder has delivered
                        // an order, the tap does nothing.
                        if (subscribeInfo != null){
                            subscribeInfo.setOldHour(durationSeekBar.getProgress());
                            subscribeInfo.setCarNum(carAdapter.getSelectedCarNum());
                            subscribeInfo.setStartTime(inTime);
                            BerthSubscribeFeeActivity.start(subscribeInfo);
                        }
                        break;
                    case 2:
                        // An edit sends the duration and plate to the presenter; the start time is
                        // available to it through getInTime.
                        if (presenter != null)
                            presenter.submitSubscribe(durationSeekBar.getProgress(), carAdapter.getSelectedCarNum());
                        break;
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void showOrder(ParkOrder info) {
        // A null order is ignored, and the screen stays as it is.
        if (info != null) {
            subscribeInfo = info;
            // The order's start time carries seconds and is cut down to minutes. On a parse error
            // the previous inTime remains.
            if (!TextUtils.isEmpty(info.getStartTime()))
                try {
                    inTime = DateUtils.reformatDate(info.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            if (!TextUtils.isEmpty(info.getCarNum()))
                carAdapter.setSelectedCarNum(info.getCarNum());
            parkNameView.setText(info.getParkName());
            inTimeItem.setBottomText(inTime);
            // A stored duration of 0 becomes 1 hour, so the bar and label start at one hour.
            if (info.getOldHour() == 0)
                info.setOldHour(1);
            durationItem.setBottomText(getString(R.string.company_hour, info.getOldHour()));
            // The maximum is the order's hour limit. For example, getHour 8 and getOldHour 3 put
            // the bar at 3 of 8 and the label at 3 hours.
            durationSeekBar.setMax(info.getHour());
            durationSeekBar.setProgress(info.getOldHour());
            //处理车牌
            List<String> carList = new ArrayList<>();
            // The order's plate list comes first, and its first plate is preselected unless the
            // order already named one.
            if (info.getCarList() != null && info.getCarList().size() > 0){
                carList.addAll(info.getCarList());
                if (TextUtils.isEmpty(carAdapter.getSelectedCarNum()))
                    carAdapter.setSelectedCarNum(info.getCarList().get(0));
            }
            // A plate named by the order but missing from the list is put at the front, so it is
            // still shown and selectable. For example, list [A, B] with plate C gives [C, A, B].
            if (!TextUtils.isEmpty(info.getCarNum())){
                boolean isExist = false;
                for (String car: carList){
                    if (car.equals(info.getCarNum()))
                        isExist = true;
                }
                if (!isExist){
                    carList.add(0, info.getCarNum());
                    if (TextUtils.isEmpty(carAdapter.getSelectedCarNum()))
                        carAdapter.setSelectedCarNum(info.getCarNum());
                }
            }

            // This trailing empty entry is the cell that onItemClick treats as add-plate.
            carList.add("");
            carAdapter.setData(carList);
            // Confirm is enabled only once some plate is selected.
            updateOkButton();
        }
    }

    /**
     * Limits the choice to today and the next day of the current month and opens on the current
     * inTime; the listener then corrects early picks.
     */
    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new TimePicker(this);
            timePicker.setTitle(getString(R.string.berth_subscribe_in_time));
            timePicker.setType(TimePickerType.TYPE_YMDH);
            timePicker.setOnTimeSelectListener(new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date selectedDate) {
                    // The pick is stored first, and the day and hour are read back from it for the
                    // range check below.
                    inTime = DateUtils.formatDate(selectedDate, "yyyy-MM-dd HH:mm");
                    int selectedDay = DateUtils.getDayOf(inTime, "yyyy-MM-dd HH:mm");
                    int selectedHour = DateUtils.getHourOf(inTime, "yyyy-MM-dd HH:mm");
                    // Today at or before the current hour is replaced with one hour from now, tomorrow
                    // after the hour after the current one with that hour tomorrow. For example, at
                    // 14:20 picks of today 14:00 and of tomorrow 16:00 are replaced.
                    if ((selectedDay == DateUtils.getDayOfMonth()) && (selectedHour < DateUtils.getHourOfDay()+1)) {
                        inTime = DateUtils.hourOffsetFromNow(1, "yyyy-MM-dd HH:mm");
                        showToast(R.string.berth_subscribe_in_time_tip);
                    } else if ((selectedDay > DateUtils.getDayOfMonth()) && (selectedHour > DateUtils.getHourOfDay() + 1)) {
                        inTime = DateUtils.shiftHours(DateUtils.hourOffsetFromNow(24, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm", 1);
                        showToast(R.string.berth_subscribe_in_time_tip);
                    }

                    inTimeItem.setBottomText(inTime);
                }
            });
        }
        // The bounds are reset on every show, so they follow the current date.
        timePicker.setPickerMode(0);
        timePicker.setMinMonth(DateUtils.getMonth());
        timePicker.setMaxMonth(DateUtils.getMonth());
        timePicker.setMinDay(DateUtils.getDayOfMonth());
        timePicker.setMaxDay(DateUtils.getDayOfMonth() + 1);
        // If inTime cannot be parsed, the picker's preselected date is left unset.
        try {
            timePicker.setSelectedDate(DateUtils.parseDate(inTime, "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timePicker.show();
    }

    /**
     * Cancels a visible picker and drops it, so the next show builds a new one.
     */
    private void dismissTimePicker() {
        if (timePicker != null) {
            if (timePicker.isShowing())
                timePicker.cancel();
            timePicker = null;
        }
    }

    private void updateOkButton(){
        if (TextUtils.isEmpty(carAdapter.getSelectedCarNum()))
            okButton.setEnabled(false);
        else
            okButton.setEnabled(true);
    }

    @Override
    public CarPark getParkInfo() {
        if (parkEntity == null)
            return new CarPark();
        else
            return parkEntity;
    }

    @Override
    public String getInTime() {
        return inTime;
    }

    @Override
    public int getPageType() {
        return pageType;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onSubscribeSuccess() {
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        String carNum = carAdapter.getItem(position);
        if (!TextUtils.isEmpty(carNum)){
            carAdapter.setSelectedCarNum(carNum);
            updateOkButton();
        } else {
            BindCarActivity.startWithPageType(1);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        durationItem.setBottomText(getString(R.string.company_hour, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissTimePicker();
    }

    @Override
    public void onCarNumInput(String carnum){
        super.onCarNumInput(carnum);
        if (TextUtils.isEmpty(carnum))
            return;
        List<String> carList = new ArrayList<>();
        if (carAdapter.getDataCount() > 0){
            carList.addAll(carAdapter.getData());
            carList.remove((carList.size() - 1));
        }
        carList.add(0, carnum);
        carList.add("");
        carAdapter.setData(carList);
        carAdapter.setSelectedCarNum(carnum);
        updateOkButton();
    }

}
