/*
 * Edits the nickname of the logged-in user. initData loads the user's UserInfo from UserDao by the
 * session mobile, closes the screen if none is found, and fills in the name with a 12-character
 * limit. The three TextWatcher callbacks work as a pair: beforeTextChanged saves the text, and
 * onTextChanged rolls back any insertion of two or more chars that TextHelper rejects.
 * afterTextChanged then toggles the clear and confirm buttons. Confirm sends the changed UserInfo
 * to the presenter, and showProfileUpdated saves it to UserDao and closes the screen.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.main.user.UserDao;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.mine.contract.ShareContract;
import com.ixtetor.belroza.mine.presenter.CarManagePresenter;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.ui.activity.PreviewActivity;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants.ActionBarType;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.TextHelper;

/**
 * 修改昵称
 */
public class EditNicknameActivity extends BaseActivity<CarManagePresenter> implements TextWatcher, ShareContract.ShareView {
    private static final String TAG = EditNicknameActivity.class.getName();
    private TextView confirmButton;
    private int selectionEnd;
    private EditText nicknameEdit;
    private ImageView clearButton;
    /**
     * Set just before the rollback calls setText, so the callbacks that call triggers do not save
     * or check the restored text. The next onTextChanged clears it again.
     */
    private boolean ignoreChange;
    /**
     * The name as loaded. Confirm stays disabled while the field equals it.
     */
    private String originalNickname;
    /**
     * The whole text before the latest edit, restored when an insertion is rejected.
     */
    private String previousText;
    private UserInfo userInfo;

    public static void start() {
        AppHelper.getInstance().launchActivity(EditNicknameActivity.class);
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new CarManagePresenter(activity, this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.edit_nickname_activity);
        confirmButton = findViewById(R.id.bt_ok);
        nicknameEdit = findViewById(R.id.et);
        clearButton = findViewById(R.id.bt_clear);
        // A missing user ends the screen, and the return keeps the rest of setup from running with
        // a null userInfo.
        userInfo = UserDao.getInstance().findByPhone(UserSessionPrefs.getInstance().getMobile());
        if (userInfo == null) {
            finish();
            return;
        }
        originalNickname = userInfo.getUserName();
        // The limit counts chars, so a two-char emoji uses two of the 12.
        nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        setupActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.user_info_edit_nickname_title), "", 0);
        if (!TextUtils.isEmpty(originalNickname)) {
            nicknameEdit.setText(originalNickname);
            nicknameEdit.setSelection(nicknameEdit.getText().length());
            // The unchanged name can't be confirmed either.
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(false);
        }
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        nicknameEdit.addTextChangedListener(this);
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.gray_light, true);
        rootView.setPadding(0, PreviewActivity.getStatusBarHeight(activity), 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Clicks that AppHelper reports as rapid repeats are dropped, so a double tap sends one
        // update request.
        if (AppHelper.getInstance().isRapidRepeat()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_clear:
                // Clearing goes through afterTextChanged, which hides the clear button and
                // disables confirm.
                nicknameEdit.setText("");
                break;
            case R.id.bt_ok:
                if (presenter != null) {
                    // The new name goes into userInfo before the request. The local store is
                    // updated only in showProfileUpdated.
                    userInfo.setUserName(nicknameEdit.getText().toString());
                    presenter.updateProfile(userInfo);
                }
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Skipped during a rollback, so previousText keeps the text from before the rejected
        // insertion.
        if (!ignoreChange) {
            selectionEnd = nicknameEdit.getSelectionEnd();
            previousText = s.toString();
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!ignoreChange) {
            // 判断新添加的字符 是否为 emoji 如果包含的话 则不能输入
            if (count >= 2) {//emoji表情在java中占两个char
                // Bounds check before slicing. For example, with 2 chars added at 3 (in place of
                // any selection), chars 3 and 4 are checked.
                if (s.length() >= start + count) {
                    CharSequence input = s.subSequence(start,
                            start + count);
                    if (TextHelper.containsInvalidChars(input.toString())) {//判断是否是emoji表情
                        // Setting the flag first matters. setText runs the watcher again, and
                        // without the flag the restored text would be checked and saved as
                        // previousText again.
                        ignoreChange = true;
                        showToast(R.string.not_support_emoji);
                        //重新设置edittext内容
                        nicknameEdit.setText(previousText);
                        Spannable spanText = nicknameEdit.getText();
                        if (spanText != null) {
                            // Puts the caret at the end of the restored text.
                            Selection.setSelection(spanText, spanText.length());
                        }
                    }
                }
            }
        } else {
            // This is the nested call caused by the rollback's setText. Clearing the flag here
            // makes the next real edit be checked again.
            ignoreChange = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while the field has text.
        if (!TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // Confirm needs text that is non-empty and differs from the original. With original "Tom",
        // typing "Tom" disables it and "Tom1" enables it. With no original name, any non-empty
        // text enables it.
        if (!TextUtils.isEmpty(s.toString()) && (TextUtils.isEmpty(originalNickname) || !originalNickname.equals(s.toString()))) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void showProfileUpdated() {
        showToast(R.string.user_info_edit_success);
        // Saves the userInfo whose name onClick already changed, then closes the screen.
        UserDao.getInstance().updateUser(userInfo);
        finish();
    }

    @Override
    public void showLoggedOut() {

    }

    @Override
    public void showUserInfo(UserInfo info) {

    }
}
