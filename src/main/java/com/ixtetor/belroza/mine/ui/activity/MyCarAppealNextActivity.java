/*
 * Second appeal step: collects the VIN, engine number and a photo for the plate from the first
 * step, and submits them through VehicleBindPresenter. The submit button is enabled only while all
 * three are filled, and it is rechecked after each edit and each photo. Photos come from
 * PortraitPickDialog, by camera or gallery, and return through onActivityResult. The dialog's
 * state survives recreation through save and restore. When the presenter reports the appeal sent,
 * the success screen opens and the earlier appeal screens are handed to ActivityStack.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.SettingsContract;
import com.ixtetor.belroza.mine.presenter.VehicleBindPresenter;
import com.ixtetor.belroza.mine.ui.view.PortraitPickDialog;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.ActivityStack;
import com.ixtetor.belroza.publics.util.FileUtils;
import com.ixtetor.belroza.publics.util.ImageLoaderUtils;

/**
 * 添加申诉车辆(申诉第二步)
 */
public class MyCarAppealNextActivity extends BaseActivity<VehicleBindPresenter> implements TextWatcher, SettingsContract.SettingsView {

    private TextView submitButton;
    private EditText vinEdit, engineEdit;
    private RoundedImageView photoView;
    /**
     * photoPath stays null until a camera or gallery result sets it.
     */
    private String carNum = "", photoPath;
    /**
     * Kept from showPhotoDialog until onActivityResult, because the camera photo's path is read
     * from it when the result arrives.
     */
    private PortraitPickDialog dialog;

    /**
     * Same PendingIntent start as the first step: sent at once from the application context,
     * reusing a running instance, with the plate as car_num.
     */
    public static void start(String carNum) {
        Intent intent = new Intent(App.getInstance(), MyCarAppealNextActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("car_num", carNum);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(),
                2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new VehicleBindPresenter(activity, this);
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        if (getIntent().hasExtra("car_num"))
            carNum = getIntent().getStringExtra("car_num");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.my_car_appeal_next_activity);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
                getString(R.string.my_vehicle_appeal_title), "", 0);
        vinEdit = (EditText) findViewById(R.id.et_vin);
        engineEdit = (EditText) findViewById(R.id.et_engine_no);
        photoView = (RoundedImageView) findViewById(R.id.iv_photo);
        submitButton = (TextView) findViewById(R.id.bt_ok);
        ((TextView) findViewById(R.id.tv_car_num)).setText(carNum);
        vinEdit.addTextChangedListener(this);
        engineEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        // Run once here so the button starts disabled, since nothing has been entered yet.
        updateSubmitButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                if (presenter != null) {
                    // The field text is sent as typed, with no trimming, together with the path
                    // from the last photo result.
                    presenter.submitAppeal(carNum, vinEdit.getText().toString(), engineEdit.getText().toString(), photoPath);
                }
                break;
            case R.id.iv_photo:
                showPhotoDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void showPhotoDialog() {
        // No dialog is shown once the activity is finishing.
        if (activity.isFinishing()) return;
        // Reused while held; dismissPhotoDialog clears it after each result, so the next tap
        // builds a new one.
        if (dialog == null)
            dialog = new PortraitPickDialog(activity);
        dialog.show();
    }

    private void dismissPhotoDialog() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.cancel();
            dialog = null;
        }
    }

    // The camera may still be open when this screen is recreated (see PortraitPickDialog.saveState).
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PortraitPickDialog.saveState(dialog, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored dialog is assigned back to the field, so a camera result that arrives after
        // recreation still has a dialog to read the path from.
        dialog = PortraitPickDialog.restoreState(activity, savedInstanceState, dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave the photo unchanged, but still fall through to drop
        // the dialog.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // photo taken with the camera
                case 115:
                    // An empty path means no file was recorded for this shot, so nothing changes.
                    if (!TextUtils.isEmpty(dialog.getPhotoPath())) {
                        // The new file is scanned into the media store before it is shown.
                        FileUtils.scanMediaFile(this, dialog.getPhotoPath());
                        photoPath = dialog.getPhotoPath();
                        ImageLoaderUtils.displayImage(photoView, photoPath);
                        updateSubmitButton();
                    }
                    break;
                // photo picked from the gallery
                case 116:
                    if (data != null) {
                        Uri uri = data.getData();
                        // Returns before dismissPhotoDialog when the result has no Uri, so in that
                        // case the dialog is kept.
                        if (uri == null) return;
                        // The gallery Uri is turned into a file path, so camera and gallery photos
                        // are stored in photoPath the same way.
                        photoPath = FileUtils.getPathFromUri(activity, uri);
                        ImageLoaderUtils.displayImage(photoView, photoPath);
                        updateSubmitButton();
                    }
                    break;
            }
        }
        // Runs after every result except the no-Uri return.
        dismissPhotoDialog();
    }

    private void updateSubmitButton() {
        // For example, a filled VIN and engine number with no photo leave the button disabled, and
        // adding the photo then enables it.
        if (TextUtils.isEmpty(photoPath) ||
                TextUtils.isEmpty(vinEdit.getText().toString()) ||
                TextUtils.isEmpty(engineEdit.getText().toString())) {
            submitButton.setEnabled(false);
            return;
        }
        submitButton.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPhotoDialog();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires for both text fields, since both register this watcher.
        updateSubmitButton();
    }

    @Override
    public void showAppealSent() {
        // The success screen is started first. MyCarAppealActivity and BindCarActivity are then
        // passed to ActivityStack.finishAndFindActivity before this screen finishes.
        MyCarAppealSuccessActivity.start();
        ActivityStack.getInstance().finishAndFindActivity(MyCarAppealActivity.class);
        ActivityStack.getInstance().finishAndFindActivity(BindCarActivity.class);
        finish();
    }

}
