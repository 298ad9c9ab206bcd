/*
 * Collects a feedback report: a type picked from a three-column grid, a description, a car number,
 * a park name and up to three photos taken with the camera or chosen from the gallery. The
 * selectedPhotos list holds the chosen photos. refreshPhotos copies it into the photo grid and
 * updates the photo counter and the submit button. Submit is enabled only while the description
 * has at least 8 characters and one or more photos are chosen. It uploads the photo files that
 * still exist along with the selected type. After a successful send the form is reset and the
 * history list opens. The picker dialog's state is saved and restored when the screen is
 * recreated.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.ListContract;
import com.ixtetor.belroza.mine.model.FeedbackType;
import com.ixtetor.belroza.mine.presenter.UploadPresenter;
import com.ixtetor.belroza.mine.ui.adapter.FeedbackPhotoAdapter;
import com.ixtetor.belroza.mine.ui.adapter.FeedbackTypeAdapter;
import com.ixtetor.belroza.mine.ui.view.PortraitPickDialog;
import com.ixtetor.belroza.publics.bean.ValueItem;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.activity.PreviewActivity;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity<UploadPresenter> implements TextWatcher, ListContract.ListView {

    private static final String TAG = FeedbackActivity.class.getName();

    private RecyclerView typeList, photoList;
    private FeedbackTypeAdapter typeAdapter;
    private FeedbackPhotoAdapter photoAdapter;
    private PortraitPickDialog pickerDialog;
    private EditText contentEdit, carNumEdit, parkNameEdit;
    private TextView textCountView, photoCountView, submitButton;
    /**
     * The photo paths the user has chosen, in the order they were added. Created in
     * initReceiverAndPresenter and changed only by the delete listener, onActivityResult and
     * showFeedbackSent.
     */
    List<ValueItem> selectedPhotos;

    public static void start() {
        AppHelper.getInstance().launchActivity(FeedbackActivity.class);
    }

    @Override
    protected void initReceiverAndPresenter() {
        super.initReceiverAndPresenter();
        selectedPhotos = new ArrayList<>();
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new UploadPresenter(activity, this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.feedback_activity);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT_RIGHT_TEXT, getString(R.string.feedback_title), getString(R.string.feedback_history_title), 0);
        actionbar.getTvActionbarRight().setOnClickListener(this);
        actionbar.setBg(R.color.white);
        titleLine.setVisibility(View.VISIBLE);

        typeList = (RecyclerView) findViewById(R.id.rv_type);
        photoList = (RecyclerView) findViewById(R.id.rv_photo);
        contentEdit = (EditText) findViewById(R.id.et_content);
        carNumEdit = (EditText) findViewById(R.id.et_car_num);
        parkNameEdit = (EditText) findViewById(R.id.et_park_name);
        textCountView = (TextView) findViewById(R.id.tv_limit_tx_count);
        photoCountView = (TextView) findViewById(R.id.tv_limit_photo_count);
        submitButton = (TextView) findViewById(R.id.bt_ok);

        typeAdapter = new FeedbackTypeAdapter(activity, null);
        typeList.setAdapter(typeAdapter);
        typeList.setLayoutManager(new GridLayoutManager(activity, 3));
        // A tap marks the tapped type as the single selected type.
        typeAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (typeAdapter == null) {
                    return;
                }
                typeAdapter.setSelected(typeAdapter.getItem(position));
            }
        });

        photoAdapter = new FeedbackPhotoAdapter(activity, null);
        photoAdapter.setAddEnabled(true);
        // Shows an add-photo entry in the grid and limits it to three photos.
        photoAdapter.setMaxCount(3);
        List<ValueItem> list = new ArrayList<>();
        photoAdapter.setData(list);
        photoList.setAdapter(photoAdapter);
        photoList.setLayoutManager(new GridLayoutManager(activity, 4));
        // Removes only the first chosen photo whose path equals the deleted item's path, then
        // rebuilds the grid from selectedPhotos.
        photoAdapter.setListener(new FeedbackPhotoAdapter.OnPhotoDeleteListener() {
            @Override
            public void onPhotoDelete(View view, ValueItem item) {
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if (selectedPhotos.get(i).getValue().equals(item.getValue())) {
                        selectedPhotos.remove(i);
                        break;
                    }
                }
                refreshPhotos();
            }
        });
        photoAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (photoAdapter == null) {
                    return;
                }
                // the "null" item is the add-photo entry
                if ("null".equals(photoAdapter.getItem(position).getValue())) {
                    showPicker();
                } else {
                    // Opens the preview on the chosen photos, starting at the tapped grid
                    // position.
                    PreviewActivity.start((ArrayList<ValueItem>) selectedPhotos, position);
                }
            }
        });

        submitButton.setOnClickListener(this);
        // Starts disabled; updateSubmitButton enables it once the text and photo conditions are
        // met.
        submitButton.setEnabled(false);
        contentEdit.addTextChangedListener(this);
        textCountView.setText(getString(R.string.feedback_limit_1, 0));
        photoCountView.setText(getString(R.string.feedback_limit_2, 0));
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // Paths whose file no longer exists are skipped, so fewer files than chosen photos
                // may be uploaded.
                List<File> files = new ArrayList<>();
                for (ValueItem item : selectedPhotos) {
                    if (new File(item.getValue()).exists()) {
                        File file = new File(item.getValue());
                        files.add(file);
                    }
                }
                if (presenter != null) {
                    // Relies on a selected type, which showItems sets to the first type when the
                    // type list arrives.
                    presenter.upload(
                            carNumEdit.getText().toString(),
                            parkNameEdit.getText().toString(),
                            contentEdit.getText().toString(),
                            typeAdapter.getSelected().getTypeId(),
                            typeAdapter.getSelected().getTypeName(),
                            files);
                }
                break;

            case R.id.tv_actionbar_right:
                // 跳转到历史列表
                FeedbackHistoryListActivity.start();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void showItems(List<FeedbackType> list) {
        // Null or empty type lists are ignored; otherwise the first type is preselected so that
        // submit always has a type.
        if (typeAdapter != null && list != null && list.size() > 0) {
            typeAdapter.setData(list);
            typeAdapter.setSelected(list.get(0));
        }
    }

    @Override
    public void showFeedbackSent() {
        // Resets the form to its starting state: first type selected, no photos, empty fields.
        // Clearing the description also disables submit through afterTextChanged.
        if (typeAdapter != null && typeAdapter.getDataCount() > 0) {
            typeAdapter.setSelected(typeAdapter.getData().get(0));
        }
        selectedPhotos.clear();
        refreshPhotos();
        carNumEdit.setText("");
        parkNameEdit.setText("");
        contentEdit.setText("");

        // 跳转到问题反馈历史列表
        FeedbackHistoryListActivity.start();
    }

    // The camera may still be open when this screen is recreated (see PortraitPickDialog.saveState).
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PortraitPickDialog.saveState(pickerDialog, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored dialog replaces the current reference, so a camera result that arrives
        // after recreation can still read its photo path.
        pickerDialog = PortraitPickDialog.restoreState(activity, savedInstanceState, pickerDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results add nothing, but the picker is still dismissed below.
        if (resultCode == RESULT_OK) {
            String picturePath;// 照片的存储路径
            switch (requestCode) {
                case 115:// 拍照
                    // Request 115 takes its path from the picker dialog. The media scan makes the
                    // new photo visible to the gallery before it is added.
                    if (!TextUtils.isEmpty(pickerDialog.getPhotoPath())) {
                        FileUtils.scanMediaFile(this, pickerDialog.getPhotoPath());
                        picturePath = pickerDialog.getPhotoPath();
                        selectedPhotos.add(new ValueItem(picturePath));
                        refreshPhotos();
                    }
                    break;

                // Request 116 turns the returned content URI into a file path; a result without a
                // URI returns early.
                case 116:// 选择本地图片
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri == null) {
                            return;
                        }
                        picturePath = FileUtils.getPathFromUri(activity, uri);
                        selectedPhotos.add(new ValueItem(picturePath));
                        refreshPhotos();
                    }
                    break;

                default:
                    break;
            }
        }
        // Drops the dialog after each handled result, so the next add tap creates a new one.
        dismissPicker();
    }

    /**
     * Gives the adapter a copy, so changes the adapter makes to its list never touch
     * selectedPhotos.
     */
    private void refreshPhotos() {
        updateSubmitButton();
        List<ValueItem> list = new ArrayList<>();
        list.addAll(selectedPhotos);
        photoAdapter.setData(list);
        photoCountView.setText(getString(R.string.feedback_limit_2, selectedPhotos.size()));
    }

    private void updateSubmitButton() {
        // For example, 7 characters with 2 photos stays disabled, while 8 characters with 1 photo
        // enables submit.
        if (contentEdit.getText().toString().length() >= 8 && selectedPhotos.size() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void showPicker() {
        // Does not show a dialog on an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        // Created on first use and reused until dismissPicker clears it.
        if (pickerDialog == null) {
            pickerDialog = new PortraitPickDialog(activity);
        }
        pickerDialog.show();
    }

    private void dismissPicker() {
        if (pickerDialog != null) {
            if (pickerDialog.isShowing()) {
                pickerDialog.cancel();
            }
            pickerDialog = null;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit of the description updates the character counter and re-checks the submit
        // rule.
        updateSubmitButton();
        textCountView.setText(getString(R.string.feedback_limit_1, s.toString().length()));
    }

    /**
     * Required by TextWatcher; only afterTextChanged is used.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
