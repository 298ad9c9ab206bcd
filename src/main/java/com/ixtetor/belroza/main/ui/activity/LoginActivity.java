/*
 * Login screen where the user enters a phone number and a six-digit SMS code, accepts the
 * agreements when required, and logs in. Text changes and checkbox clicks feed updateLoginButton,
 * which gates both the login button and the keyboard GO action. Clicks and the editor action
 * delegate to LoginPresenter, which calls back startCountdown after a code is sent and
 * onLoginSuccess after login. The countdown is a CountdownTask reposted on the inherited handler,
 * and onDestroy removes it so no tick runs after the screen closes.
 */
package com.ixtetor.belroza.main.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.contract.LoginContract;
import com.ixtetor.belroza.main.presenter.LoginPresenter;
import com.ixtetor.belroza.main.task.CountdownTask;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.bean.WebPageInfo;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.util.ActivityStack;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.LogUtil;
import com.ixtetor.belroza.publics.util.SettingsUtils;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.ui.activity.WebActivity;

/** 登录 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements TextWatcher, LoginContract.LoginView {
    private static final String TAG = LoginActivity.class.getName();
    /**
     * Created once per screen in initReceiverAndPresenter and reused for every tick; it is set to
     * null when released in onDestroy.
     */
    private CountdownTask countdownTask;
    private static final String[] PERMISSIONS={Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * An existing LoginActivity found in ActivityStack is passed to finishAndFindActivity before
     * AppHelper starts a new one.
     */
    public static void launch() {

        if (ActivityStack.getInstance().findActivity(LoginActivity.class) != null) {
            ActivityStack.getInstance().finishAndFindActivity(LoginActivity.class);
        }
        AppHelper.getInstance().launchActivity(LoginActivity.class);
    }


    @Override
    protected void initReceiverAndPresenter() {
        super.initReceiverAndPresenter();
        // The task must exist before startCountdown can post it, and it holds this activity only
        // through a weak reference.
        countdownTask = new CountdownTask(this);

        // 仅检查权限，不在此处申请
        if (android.support.v4.content.ContextCompat.checkSelfPermission(LoginActivity.this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(LoginActivity.this, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(LoginActivity.this, PERMISSIONS[2]) != PackageManager.PERMISSION_GRANTED) {
        }
    }

    @Override
    public void initBeforeView() {
        super.initBeforeView();

        // The presenter is built here and null-checked at each use below.
        presenter = new LoginPresenter(activity, this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.login_activity);

        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_verification_code);
        sendCodeButton = findViewById(R.id.bt_verification_code);
        loginButton = findViewById(R.id.bt_login);
        userAgreementButton = findViewById(R.id.bt_user_agreement);
        privacyAgreementButton = findViewById(R.id.bt_privacy_agreement);
        agreementTipView = findViewById(R.id.tv_tip_agreement);
        agreementCheckBox = findViewById(R.id.iv_check_agreement);

        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);
        loginButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        userAgreementButton.setOnClickListener(this);
        privacyAgreementButton.setOnClickListener(this);
        agreementCheckBox.setOnClickListener(this);

        // With agreements enabled, the checkbox is shown and starts unchecked, so login stays
        // disabled until the user ticks it. Otherwise the agreement counts as accepted and only
        // the inputs decide.
        if (SettingsUtils.isAgreementEnabled()) {
            agreementTipView.setText(R.string.login_tip_1);
            agreementCheckBox.setVisibility(View.VISIBLE);
            agreementChecked = false;
            agreementCheckBox.setImageResource(R.mipmap.ic_checkbox_normal);
        } else {
            agreementChecked = true;
        }

        setCancelable(false);

        // code的编辑框监听键盘步骤确认按钮
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO logs in only when the login button is enabled, so the keyboard path obeys the
                // same phone, code and agreement rule. Returning false leaves the default editor
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_GO
                        && loginButton.isEnabled()) {
                    if (presenter != null) {
                        presenter.login(phoneInput.getText().toString(),
                                codeInput.getText().toString());
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void applyActionbarColor() {
        applyTransparentActionbar();
        rootView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // ---------------------- 输入框绑定 ---------------------- //

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Both inputs share this watcher, so any edit to either field re-evaluates the login button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButton();
    }

    /**
     * Example: a valid phone with code 12345 keeps the button disabled because the length is 5.
     * Typing a sixth digit enables it only if agreementChecked is true, and unticking the
     * agreement disables it again.
     */
    private void updateLoginButton() {
        // 输入了手机号码和6位验证码并勾选协议时登陆按钮才可用
        if (!TextUtils.isEmpty(phoneInput.getText().toString())
                && TextHelper.isPhoneNumber(phoneInput.getText().toString())
                && !TextUtils.isEmpty(codeInput.getText().toString())
                && codeInput.getText().toString().length() == 6 && agreementChecked) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    // ---------------------- 点击事件 ---------------------- //
    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored for every view routed here, including the default
        // branch.
        if (AppHelper.getInstance().isRapidRepeat()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_login: {
                if (presenter != null) {
                    presenter.login(phoneInput.getText().toString(),
                            codeInput.getText().toString());
                }
            }
            break;
            case R.id.bt_user_agreement: {
                // The URL saved by the presenter's agreement fetch wins; when that fetch failed or
                // has not finished, the string resource is used.
                String url = getString(R.string.url_service_agreement);
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getAgreementService())) {
                    url = AppPreferences.getInstance().getAgreementService();
                }
                WebPageInfo info = new WebPageInfo();
                info.url = url;
                info.title = getString(R.string.service_agreement);
                WebActivity.start(info, 1);

            }
            break;
            case R.id.bt_privacy_agreement: {
                // Same fallback as the service agreement, using the privacy preference.
                String url = getString(R.string.url_privacy_agreement);
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getAgreementPrivacy())) {
                    url = AppPreferences.getInstance().getAgreementPrivacy();
                }
                WebPageInfo info = new WebPageInfo();
                info.url = url;
                info.title = getString(R.string.privacy_agreement);
                WebActivity.start(info, 1);
            }
            break;
            case R.id.bt_verification_code: {
                // The phone is validated before any request: an empty field shows the hint toast,
                // an invalid number shows the format tip, and only a valid number reaches the
                // presenter.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    showToast(R.string.login_phone_number_hint);
                    return;
                }
                if (!TextHelper.isPhoneNumber(phoneInput.getText().toString())) {
                    showToast(R.string.login_phone_number_tip);
                    return;
                }
                if (presenter != null) {
                    presenter.sendVerificationCode(phoneInput.getText().toString());
                }
            }
            break;
            case R.id.iv_check_agreement: {
                // Flips the flag and its icon, then re-runs updateLoginButton because the flag is
                // part of the login rule.
                if (agreementChecked) {
                    agreementChecked = false;
                    agreementCheckBox.setImageResource(R.mipmap.ic_checkbox_normal);
                } else {
                    agreementChecked = true;
                    agreementCheckBox.setImageResource(R.mipmap.ic_checkbox_pressed);
                }
                updateLoginButton();
            }
            break;
            default:
                // Ids not handled here go to BaseActivity.
                super.onClick(v);
                break;
        }
    }


    // ---------------------- 验证码计时 ---------------------- //
    private int countdownSeconds = 60;

    /**
     * Each run shows the current count, decrements it, disables the button and reposts itself one
     * second later. Starting at 60, the labels run from 60 down to 1. The next run sees 0, resets
     * the counter to 60, restores the button text, enables the button and stops reposting, about
     * 60 seconds after the first tick.
     */
    public void tickCountdown() {
        if (countdownSeconds <= 0) {
            countdownSeconds = 60;
            sendCodeButton.setText(getString(R.string.verification_code_tip_3));
            sendCodeButton.setEnabled(true);
            return;
        } else {
            sendCodeButton.setText(getString(R.string.verification_code_tip_2,
                    countdownSeconds));
        }
        countdownSeconds--;
        sendCodeButton.setEnabled(false);
        handler.postDelayed(countdownTask, 1000);
    }

    @Override
    public void startCountdown() {
        // Posting without delay shows the first count at once instead of a second later.
        handler.post(countdownTask);
    }

    @Override
    public void onLoginSuccess() {
        LogUtil.logError(TAG, "onLoginSuccess====登陆成功！");
        // Opens the main screen, then finishes this one so it does not stay beneath it.
        MainActivity.launch();
        finish();
    }

    // ---------------------- 释放资源 ---------------------- //
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCountdown();
    }

    /**
     * release clears the weak reference, so any run that still fires finds no activity.
     * removeCallbacks drops the queued tick, and removeCallbacksAndMessages(null) then empties
     * everything else pending on the handler.
     */
    private void releaseCountdown() {
        if (handler != null) {
            if (countdownTask != null) {
                countdownTask.release();
                handler.removeCallbacks(countdownTask);
                countdownTask = null;
            }
            handler.removeCallbacksAndMessages(null);
        }
    }

    // ---------------------- 界面初始化 ---------------------- //
    /**
     * 输入手机号码
     */
    private EditText phoneInput;
    /**
     * 输入验证码
     */
    private EditText codeInput;
    /**
     * 获取验证码
     */
    private TextView sendCodeButton;
    /**
     * 登陆
     */
    private TextView loginButton;
    /**
     * 用户协议
     */
    private TextView userAgreementButton;
    /**
     * 隐私协议
     */
    private TextView privacyAgreementButton;
    /**
     * 协议提示
     */
    private TextView agreementTipView;
    /**
     * 协议选中框
     */
    private ImageView agreementCheckBox;
    /**
     * 协议提示框是否选中
     */
    private boolean agreementChecked;
}
