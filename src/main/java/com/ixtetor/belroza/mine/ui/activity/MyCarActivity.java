/*
 * Manages the user's bound cars: lists them, unbinds one, and turns automatic payment on or off.
 * PlateBindPresenter loads the list and reports back through showBindDone and showAutoPayChanged,
 * and both reload it. A footer bind button stays visible while fewer than three cars are bound.
 * With none bound, the screen hands over to the bind flow and closes. Unbind and switch-off share
 * one dialog field, and selectedCar holds the row the open dialog acts on.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.EditContract;
import com.ixtetor.belroza.mine.model.ParkingStatus;
import com.ixtetor.belroza.mine.presenter.PlateBindPresenter;
import com.ixtetor.belroza.mine.ui.adapter.MyCarAdapter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewActivity;
import com.ixtetor.belroza.publics.ui.view.ConfirmDialog;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆管理
 */
public class MyCarActivity extends BaseWithListViewActivity<PlateBindPresenter>
        implements EditContract.EditView, MyCarAdapter.OnCarActionListener {

    /**
     * Holds one dialog at a time, and each prompt builds a new one after clearing this field.
     */
    private ConfirmDialog dialog;
    private TextView bindButton;
    /**
     * Set by each row action before its dialog opens, and read by the confirm handlers.
     */
    private ParkingStatus selectedCar;

    public static void start() {
        AppHelper.getInstance().launchActivity(MyCarActivity.class);
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new PlateBindPresenter(activity, this);
    }

    @Override
    public void findViews() {
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
                getString(R.string.my_vehicle_title), "", 0);
        // The footer is inflated without a parent, so it gets MATCH_PARENT by WRAP_CONTENT params
        // set by hand; inflating with a null root drops the layout's own root params.
        View view = LayoutInflater.from(activity).
                inflate(R.layout.my_car_foot_layout, null);
        bindButton = (TextView) view.findViewById(R.id.bt_bind);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(view);
        adapter = new MyCarAdapter(activity, null);
        ((MyCarAdapter) adapter).setListener(this);
        initRecyclerView();
        recyclerView.setPadding(0, (int) App.getAppResources()
                .getDimension(R.dimen.interval_item_height), 0, 0);
        setEnableLoadMore(false);
        setEnableRefresh(true);
        setPageLoading(true);
        bindButton.setOnClickListener(this);
    }

    @Override
    public void showPlateBound(String plate) {
    }

    @Override
    public void showData(List newData) {
        // A null list is treated as an empty one.
        if (newData == null) newData = new ArrayList();
        // With no cars bound, the user goes straight to BindCarActivity, flagged as coming from
        // this screen, and this screen finishes.
        if (newData.size() == 0) {
            BindCarActivity.startFromMyCar(true);
            finish();
        }
        // The bind button shows while fewer than three cars are bound: with 2 cars it shows, with
        // 3 or more it is hidden.
        if (newData.size() < 3) {
            bindButton.setVisibility(View.VISIBLE);
        } else {
            bindButton.setVisibility(View.GONE);
        }
        super.showData(newData);
    }

    @Override
    public void showBindDone() {
        if (presenter != null) {
            // A finished bind reloads through the presenter, while an automatic payment change
            // reloads through loadPageData.
            presenter.loadData();
        }
    }

    @Override
    public void showAutoPayChanged() {
        loadPageData();
    }

    @Override
    public void onUnbindClick(View view, ParkingStatus item) {
        selectedCar = item;
        showUnbindDialog();
    }

    @Override
    public void onSwitchClick(View view, ParkingStatus item) {
        // A wgStatus of 0 opens InsensitivePaymentActivity for the vehicle id. Any other status
        // asks for confirmation, then calls switchAutoPay with 0.
        if (item.getWgStatus() != 0) {
            selectedCar = item;
            showCloseDialog();
        } else {
            InsensitivePaymentActivity.start(item.getVehicleId());
        }
    }

    @Override
    public void onItemSelected(int position) {
    }

    private void showUnbindDialog() {
        // A dialog closed with back or an outside tap is still held; it is dropped so this one
        // gets its own action.
        dismissDialog();
        if (dialog == null) {
            dialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                    .setMessage(getString(R.string.unbundling_dialog_tip))
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View view) {
                            if (presenter != null) {
                                // Unbinding goes through bindCar with the plate and 0.
                                presenter.bindCar(selectedCar.getCarNum(), 0);
                            }
                            dismissDialog();
                        }

                        @Override
                        public void onCancel(View view) {
                            dismissDialog();
                        }
                    }).build();
        }
        dialog.show();
    }

    private void showCloseDialog() {
        // Same reset as in showUnbindDialog, so a leftover unbind dialog can never confirm a
        // close, or the other way round.
        dismissDialog();
        if (dialog == null) {
            dialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                    .setMessage(getString(R.string.close_wg_dialog_tip))
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View view) {
                            if (presenter != null) {
                                presenter.switchAutoPay(selectedCar.getVehicleId(), 0);
                            }
                            dismissDialog();
                        }

                        @Override
                        public void onCancel(View view) {
                            dismissDialog();
                        }
                    }).build();
        }
        dialog.show();
    }

    private void dismissDialog() {
        // The field is cleared even when the dialog is not showing, so every prompt gets a new
        // dialog with its own listener.
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // bt_bind is the footer button; all other ids go to the base handler.
        if (v.getId() == R.id.bt_bind)
            BindCarActivity.start();
        else
            super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }
}
