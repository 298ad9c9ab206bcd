/*
 * Lets the user type a plate number on a custom keyboard and then either binds it through the
 * presenter or hands it back by broadcast. The static launchers put "page_type", and sometimes
 * EXTRA_IS_OPEN_MY_CAR, into an intent sent through a PendingIntent. initAfterView copies these
 * extras into fields, and initData picks the title and button text from pageType. Tapping a plate
 * cell opens the keyboard popup. Each key updates the cached carNum and the button's enabled
 * state. The presenter answers through showBindDone, which broadcasts the plate, or
 * showPlateBound, which offers an appeal dialog.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.EditContract;
import com.ixtetor.belroza.mine.presenter.PlateBindPresenter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.helper.BottomPopupHelper;
import com.ixtetor.belroza.publics.ui.view.CarNumKeyboard;
import com.ixtetor.belroza.publics.ui.view.ConfirmDialog;
import com.ixtetor.belroza.publics.ui.view.GroupCarNumView;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants.ActionBarType;

/**
 * 绑车页面
 */
public class BindCarActivity extends BaseActivity<PlateBindPresenter>
        implements EditContract.EditView {
    /**
     * The key is a fixed prefix joined with the class name.
     */
    public static final String EXTRA_IS_OPEN_MY_CAR = "EXTRA_DATA_IS_OPEN_MY_CAR" + BindCarActivity.class.getName();
    /**
     * 0 binds the plate through the presenter and 1 returns it by broadcast. Any other value
     * leaves the title and button text unset, and makes submitCarNum do nothing.
     */
    private int pageType = 0;
    /**
     * Stays false unless a launcher puts the extra. When true, a successful bind also opens
     * MyCarActivity before this screen closes.
     */
    private boolean isOpenMyCar;
    private CarNumKeyboard carNumKeyboard;
    private BottomPopupHelper popupHelper;
    private TextView bindButton;
    private GroupCarNumView carNumView;
    /**
     * Holds the text last read by refreshButtonState and stays null until the keyboard reports its
     * first key. submitCarNum, the broadcasts and the appeal dialog all use this cached value
     * rather than reading the view.
     */
    private String carNum;
    private ConfirmDialog errorDialog;

    public static void start() {
        Intent activityIntent = new Intent(App.getInstance(), BindCarActivity.class);
        // NEW_TASK is needed because the intent is started from the application context, not an
        // activity. REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
        // one.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activityIntent.putExtra("page_type", 0);
        // Request code 2 with FLAG_UPDATE_CURRENT means a pending intent already held for the same
        // code and target gets these extras instead. The other launchers in this class and
        // BookingOrderDetailActivity.start use the same code.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2,
                activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // A CanceledException is only printed, so the screen then simply does not open.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like start, but the caller picks the mode. Passing 1 makes the screen return the plate
     * by broadcast instead of binding it.
     */
    public static void startWithPageType(int pageType) {
        Intent activityIntent = new Intent(App.getInstance(), BindCarActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activityIntent.putExtra("page_type", pageType);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2,
                activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always uses page type 0. The boolean decides whether a successful bind continues to
     * MyCarActivity.
     */
    public static void startFromMyCar(boolean isFromMyCar) {
        Intent activityIntent = new Intent(App.getInstance(), BindCarActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activityIntent.putExtra(EXTRA_IS_OPEN_MY_CAR, isFromMyCar);
        activityIntent.putExtra("page_type", 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2,
                activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        // The hasExtra check keeps the field default of 0 when the launcher gave no page type.
        if (getIntent().hasExtra("page_type")) {
            pageType = getIntent().getIntExtra("page_type", pageType);
        }
        if (getIntent().hasExtra(EXTRA_IS_OPEN_MY_CAR)) {
            isOpenMyCar = getIntent().getBooleanExtra(EXTRA_IS_OPEN_MY_CAR, false);
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new PlateBindPresenter(activity, this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.bind_car_activity);
        bindButton = findViewById(R.id.bt_bind);
        carNumView = findViewById(R.id.group_car_num);
        switch (pageType) {
            case 0:
                setupActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.bind_car_title), "", 0);
                bindButton.setText(R.string.my_vehicle_bind_bt);
                break;
            case 1:
                setupActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.input_car_title), "", 0);
                bindButton.setText(R.string.ok);
                break;
        }
        actionbar.setBg(R.color.white);
        // Clears the plate cells before the click listener is attached.
        carNumView.reset();
        carNumView.setCarNumClick(new GroupCarNumView.OnCarNumClickListener() {
            @Override
            public void onCarNumClick(int position) {
                // showKeyboard must run first, because carNumKeyboard is only created inside it on
                // the first tap. Calling setKeyboard before that would hit a null field.
                showKeyboard();
                carNumKeyboard.setKeyboard(position);
            }
        });
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }

    /**
     * 选择车牌
     */
    private void showKeyboard() {

        // The popup and keyboard are built once and reused. Their listener is attached only here,
        // at creation.
        if (popupHelper == null) {
            popupHelper = new BottomPopupHelper(activity);
            popupHelper.setPopupOptions(false, false);
            carNumKeyboard = new CarNumKeyboard(activity);
            carNumKeyboard.setOnTextItemOnClickListener(new CarNumKeyboard.CarNumKeyboardListener() {
                @Override
                public void onTextItemClick(String value) {
                    carNumView.setContent(value);
                    refreshButtonState();
                }

                @Override
                public void onFinishClick() {
                    // The finish callback closes the keyboard and submits right away once the
                    // plate reaches the required length.
                    dismissKeyboard();
                    refreshButtonState();
                    if (bindButton.isEnabled()) {
                        submitCarNum();
                    }
                }

                @Override
                public void onDeleteClick() {
                    // The delete callback removes the last character.
                    carNumView.deleteLast();
                    refreshButtonState();
                }
            });
        }

        // If the popup is already open, tapping another cell only switches the keyboard layout and
        // does not close the popup.
        if (!popupHelper.isShowing()) {
            popupHelper.toggle(carNumKeyboard, rootView, 1.0f);
        }
    }

    /**
     * 隐藏键盘
     */
    private void dismissKeyboard() {
        if (popupHelper != null) {
            popupHelper.dismiss();
        }
    }

    private void refreshButtonState() {
        carNum = carNumView.getAllContent();
        // The button is enabled only at 7 or more characters. For example, 6 entered characters
        // disable it and a seventh enables it.
        if (carNum.length() >= 7) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bind button is handled here. Every other click goes to the base class.
        if (v.getId() == R.id.bt_bind) {
            submitCarNum();
        } else {
            super.onClick(v);
        }
    }

    public void submitCarNum() {
        switch (pageType) {
            case 0:
                // The second argument is passed through as given.
                if (presenter != null) {
                    presenter.bindCar(carNum, 1);
                }
                break;
            case 1:
                // In return mode nothing goes to the presenter. The plate is broadcast under
                // "ACTION_INPUT_CAR_NUM" with key "car_num", and the screen closes.
                Intent intent = new Intent("ACTION_INPUT_CAR_NUM");
                intent.putExtra("car_num", carNum);
                sendBroadcast(intent);
                finish();
                break;
        }
    }

    @Override
    public void showBindDone() {
        // Uses the same action and key as return mode, so a receiver gets the plate after either
        // path.
        Intent intent = new Intent("ACTION_INPUT_CAR_NUM");
        intent.putExtra("car_num", carNum);
        sendBroadcast(intent);
        if (isOpenMyCar) {
            MyCarActivity.start();
        }
        finish();
    }

    @Override
    public void showPlateBound(String plate) {
        // The plate is ignored. The same fixed dialog, which offers an appeal, is always
        // shown.
        showErrorDialog();
    }

    @Override
    public void showAutoPayChanged() {

    }

    /**
     * 显示错误提示框
     */
    private void showErrorDialog() {
        // The dialog is built once and kept until dismissErrorDialog clears it. The next error
        // then builds a fresh one.
        if (errorDialog == null) {
            errorDialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                    .setMessage(getString(R.string.bind_car_error_dialog_tip))
                    .setConfirmText(getString(R.string.bind_car_error_dialog_ok_bt))
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View v) {
                            // carNum is read when the button is tapped, so the appeal screen gets
                            // the plate cached at that moment.
                            MyCarAppealActivity.start(carNum);
                            dismissErrorDialog();
                        }

                        @Override
                        public void onCancel(View v) {
                            dismissErrorDialog();
                        }
                    }).build();
        }
        errorDialog.show();
    }

    /**
     * 消除错误提示框
     */
    private void dismissErrorDialog() {
        // cancel is only called on a dialog that is showing. The reference is dropped in both
        // cases.
        if (errorDialog != null) {
            if (errorDialog.isShowing()) {
                errorDialog.cancel();
            }
            errorDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open error dialog and the keyboard popup so they do not outlive the activity.
        dismissErrorDialog();
        dismissKeyboard();
    }
}
