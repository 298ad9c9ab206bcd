/*
 * Edits the signed-in user's profile. The user is first looked up locally by the session's mobile
 * number and later replaced by whatever showUserInfo receives, which fills the portrait, nickname,
 * phone, sex and birthday rows. Taps open a portrait dialog, the nickname screen, a gender dialog
 * or a date picker, and gender and birthday choices are written into userInfo and sent through
 * presenter.updateProfile. Portrait images come back through onActivityResult and are cropped by
 * ClipImageActivity, and the cropped file's path becomes the new head picture. A successful update
 * reloads the page; logout clears the session and closes the screen.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.main.user.UserDao;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.mine.contract.ShareContract;
import com.ixtetor.belroza.mine.presenter.CarManagePresenter;
import com.ixtetor.belroza.mine.ui.view.GenderPickDialog;
import com.ixtetor.belroza.mine.ui.view.PortraitPickDialog;
import com.ixtetor.belroza.mine.ui.view.datepicker.DatePickerDialog;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.ui.view.CommonItemView;
import com.ixtetor.belroza.publics.ui.activity.PreviewActivity;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.DateUtils;
import com.ixtetor.belroza.publics.util.FileUtils;
import com.ixtetor.belroza.publics.util.ImageLoaderUtils;

import java.io.File;
import java.util.List;

/**
 * Description：用戶信息編輯
 *
 */
public class UserInfoEditActivity extends BaseActivity<CarManagePresenter> implements ShareContract.ShareView, GenderPickDialog.GenderSelectListener {

    /**
     * Dialogs are created on first use and dropped by dismissDialogs, so the next tap builds a
     * fresh one.
     */
    private PortraitPickDialog portraitDialog;
    private GenderPickDialog genderDialog;
    private Dialog dateDialog;
    /**
     * Profile being edited; the pickers change it in place before sending it to the presenter.
     */
    private UserInfo userInfo;
    private LinearLayout portraitLayout;
    private RoundedImageView portraitImage;
    private CommonItemView nicknameItem;
    private CommonItemView phoneItem;
    private CommonItemView sexItem;
    private CommonItemView birthItem;
    private TextView logoutButton;


    /**
     * Pattern used to parse both the stored birthday and the default birthday string.
     */
    private String dateFormat = "yyyy-MM-dd";

    public static void start() {
        AppHelper.getInstance().launchActivity(UserInfoEditActivity.class);
    }

    @Override
    protected void initReceiverAndPresenter() {
        super.initReceiverAndPresenter();
        // The stored user is looked up by the mobile number of the current session. The lookup
        // result may be null, and showUserInfo replaces it later.
        userInfo = UserDao.getInstance().findByPhone(UserSessionPrefs.getInstance().getMobile());
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new CarManagePresenter(activity, this);
    }

    @Override
    protected void initData() {

        setContentView(R.layout.user_info_edit_activity);


        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.my_information_title), "", 0);

        portraitLayout = (LinearLayout) findViewById(R.id.bt_portrait);
        portraitImage = (RoundedImageView) findViewById(R.id.iv_portrait);
        nicknameItem = (CommonItemView) findViewById(R.id.bt_nickname);
        phoneItem = (CommonItemView) findViewById(R.id.tv_tel);

        sexItem = (CommonItemView) findViewById(R.id.bt_sex);
        birthItem = (CommonItemView) findViewById(R.id.bt_birth);
        logoutButton = (TextView) findViewById(R.id.bt_logout);

        portraitLayout.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        birthItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // The page starts in its loading state until showUserInfo fills in the fields.
        setPageLoading(true);
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.gray_light, true);
        // Top padding equal to the status bar height keeps the content below the bar.
        rootView.setPadding(0, PreviewActivity.getStatusBarHeight(activity), 0, 0);
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // A null user is treated as an invalid session: the stored session is cleared, a toast is
        // shown and the screen closes.
        this.userInfo = userInfo;
        if (this.userInfo == null) {
            UserSessionPrefs.getInstance().clear();
            showToast(R.string.invalid_user_toast);
            finish();
            return;
        }

        // The phone row shows the session's mobile number, not a field of the user.
        phoneItem.setRightText(UserSessionPrefs.getInstance().getMobile());

        if (!TextUtils.isEmpty(this.userInfo.getHeadPic())) {
            ImageLoaderUtils.displayImage(portraitImage, this.userInfo.getHeadPic());
        } else {
            portraitImage.setImageResource(R.mipmap.rc_default_portrait);
        }
        // Each empty profile field shows the shared my_information_tx_tip text instead.
        if (!TextUtils.isEmpty(this.userInfo.getUserName())) {
            nicknameItem.setRightText(this.userInfo.getUserName());
        } else {
            nicknameItem.setRightText(getString(R.string.my_information_tx_tip));
        }
        if (!TextUtils.isEmpty(this.userInfo.getSex())) {
            sexItem.setRightText(this.userInfo.getSex());
        } else {
            sexItem.setRightText(getString(R.string.my_information_tx_tip));
        }
        if (!TextUtils.isEmpty(this.userInfo.getBirthday())) {
            birthItem.setRightText(this.userInfo.getBirthday());
        } else {
            birthItem.setRightText(getString(R.string.my_information_tx_tip));
        }
    }

    @Override
    public void onClick(View v) {
        if (AppHelper.getInstance().isRapidRepeat())
            return;
        switch (v.getId()) {
            case R.id.bt_portrait: {// 头像

                showPortraitDialog();
                break;
            }
            case R.id.bt_nickname: {// 昵称

                EditNicknameActivity.start();
                break;
            }
            case R.id.bt_sex: {// 性别

                showGenderDialog();
                break;
            }
            case R.id.bt_birth: {// 出生年月
                // The picker opens on the stored birthday, or on the default birthday string when
                // none is stored; both are parsed with dateFormat.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getBirthday())) {
                    showDatePicker(DateUtils.parseYmd(userInfo.getBirthday(), dateFormat));
                } else {
                    showDatePicker(DateUtils.parseYmd(activity.getString(R.string.person_info_birth_default), dateFormat));
                }
                break;
            }
            case R.id.bt_logout: {// 退出

                if (presenter != null)
                    presenter.logout();
                break;
            }
            default: {
                super.onClick(v);
                break;
            }
        }
    }

    /**
     * 显示头像选择对话框
     */
    private void showPortraitDialog() {
        // No dialog is shown once the activity is finishing.
        if (activity.isFinishing())
            return;
        if (portraitDialog == null) {
            portraitDialog = new PortraitPickDialog(activity);
        }
        portraitDialog.show();
    }

    private void showGenderDialog() {
        if (activity.isFinishing())
            return;
        if (genderDialog == null) {
            genderDialog = new GenderPickDialog(activity);
            // The listener is set only when the dialog is created; choices arrive in
            // onGenderSelected.
            genderDialog.setOnGenderSelectListener(this);
        }
        genderDialog.show();
    }

    private void showDatePicker(List<Integer> datetime) {

        DatePickerDialog.DatePickerBuilder builder = new DatePickerDialog.DatePickerBuilder(this);
        DatePickerDialog.OnDateSelectListener loadSelectListener = new DatePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(int[] date) {

                // A month or day below 10 gets a leading zero: a pick of 2001, 3, 7 passes 2001,
                // "03", "07" to the template.
                String birthday = getString(R.string.person_info_birth_right, date[0],
                        date[1] > 9 ? date[1] : "0" + date[1],
                        date[2] > 9 ? date[2] : "0" + date[2]);
                // The birthday is set on the user and passed to presenter.updateProfile.
                UserInfoEditActivity.this.userInfo.setBirthday(birthday);
                if (presenter != null)
                    presenter.updateProfile(UserInfoEditActivity.this.userInfo);
            }

            @Override
            public void onDateCancel() {
            }
        };
        // Each of the three parsed values is handed to the builder as one less than its parsed
        // value.
        builder.setOnDateSelectListener(loadSelectListener)
                .setSelectedYear(datetime.get(0) - 1).setSelectedMonth(datetime.get(1) - 1).setSelectedDay(datetime.get(2) - 1);

        // The upper bound is today's year, month and day; the lower bound is year 1947, month 1,
        // day 1.
        builder.setMaxYear(DateUtils.getYear());
        builder.setMaxMonth(DateUtils.getMonth());
        builder.setMaxDay(DateUtils.getDayOfMonth());
        builder.setMinYear(1947);
        builder.setMinMonth(1);
        builder.setMinDay(1);
        // A new dialog is built on every call, and its reference replaces the one in dateDialog.
        dateDialog = builder.build();
        dateDialog.show();
    }

    /**
     * Cancels any dialog that is showing and clears all three references so that later calls
     * recreate them.
     */
    private void dismissDialogs() {
        if (portraitDialog != null) {
            if (portraitDialog.isShowing())
                portraitDialog.cancel();
            portraitDialog = null;
        }
        if (genderDialog != null) {
            if (genderDialog.isShowing())
                genderDialog.cancel();
            genderDialog = null;
        }
        if (dateDialog != null) {
            if (dateDialog.isShowing())
                dateDialog.cancel();
            dateDialog = null;
        }
    }

    // The camera may still be open when this screen is recreated (see PortraitPickDialog.saveState).
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The dialog's state is written to the bundle and read back in onRestoreInstanceState,
        // which may return a rebuilt dialog.
        PortraitPickDialog.saveState(portraitDialog, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        portraitDialog = PortraitPickDialog.restoreState(activity, savedInstanceState, portraitDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; the dialogs are dismissed after the switch unless a
        // case returns early on a null Uri.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                // This result carries the chosen image as a Uri in data, which is sent on to
                // cropping.
                case 116: {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri == null) {// 检验是否有效
                            return;
                        }
                        startCrop(uri);
                    }
                    break;
                }
                // This result's image is at the dialog's photo path; the file is passed to
                // scanMediaFile and then cropped.
                case 115: {
                    if (!TextUtils.isEmpty(portraitDialog.getPhotoPath())) {
                        FileUtils.scanMediaFile(this, portraitDialog.getPhotoPath());
                        Uri uri = Uri.fromFile(new File(portraitDialog.getPhotoPath()));
                        startCrop(uri);
                    }
                    break;
                }
                // Crop result, requested by startCrop with code 119: if a file exists at the
                // resolved path, it becomes the head picture and is sent to updateProfile.
                case 119: {
                    Uri uri = data.getData();
                    if (uri == null) {// 检验是否有效
                        return;
                    }
                    String path = FileUtils.getPathFromUri(activity, uri);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        if (presenter != null) {
                            userInfo.setHeadPic(path);
                            presenter.updateProfile(userInfo);
                        }
                    }
                    break;
                }
            }
        dismissDialogs();
    }

    private void startCrop(Uri uri) {
        // Request code 119 routes the cropped image back to onActivityResult.
        ClipImageActivity.start(activity, uri, 1, 119);
    }

    @Override
    public void showProfileUpdated() {
        showToast(R.string.user_info_edit_success);

        // Reloads the page so the shown fields reflect the update.
        loadPageData();
    }

    @Override
    public void showLoggedOut() {
        UserSessionPrefs.getInstance().clear();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed here as well, so none outlive the screen.
        dismissDialogs();
    }

    @Override
    public void onGenderSelected(int result) {
        // Only 0 and 1 map to a sex string; any other value stores an empty string.
        String sex = "";
        switch (result) {
            case 0:
                sex = getString(R.string.my_information_sex_0);
                break;
            case 1:
                sex = getString(R.string.my_information_sex_1);
                break;
        }
        userInfo.setSex(sex);
        if (presenter != null)
            presenter.updateProfile(userInfo);
    }
}
