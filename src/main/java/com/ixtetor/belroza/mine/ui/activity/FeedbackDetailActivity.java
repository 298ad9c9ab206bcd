/*
 * Shows one submitted feedback report as read-only. The feedback id comes from a launch extra, and
 * the screen closes with a toast if the id is missing. initData asks the presenter to load the
 * report. showFeedback stores it and fills the text, the counters and the photo grid. showItemList
 * then fills the type grid and marks the report's own type; it does nothing until the report has
 * arrived. Tapping a photo opens a preview of the adapter's photo list.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.ItemListContract;
import com.ixtetor.belroza.mine.model.Feedback;
import com.ixtetor.belroza.mine.model.FeedbackType;
import com.ixtetor.belroza.mine.presenter.InvoiceDetailPresenter;
import com.ixtetor.belroza.mine.ui.adapter.FeedbackPhotoAdapter;
import com.ixtetor.belroza.mine.ui.adapter.FeedbackTypeAdapter;
import com.ixtetor.belroza.publics.bean.ValueItem;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.activity.PreviewActivity;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDetailActivity extends BaseActivity<InvoiceDetailPresenter> implements ItemListContract.ItemListView {

    /**
     * The extra key carries the class name as a suffix so it does not clash with other
     * "feedback_id" keys.
     */
    private static final String EXTRA_FEEDBACK_ID = "feedback_id" + FeedbackDetailActivity.class.getName();

    private RecyclerView typeList, photoList;
    private TextView contentView, carNumView, parkNameView;
    private TextView textCountView, photoCountView;
    private FeedbackTypeAdapter typeAdapter;
    private FeedbackPhotoAdapter photoAdapter;
    private Feedback feedbackDetail;
    private String feedbackId;

    /**
     * Launched from the application context with NEW_TASK and REORDER_TO_FRONT, through a
     * PendingIntent with request code 2 and FLAG_UPDATE_CURRENT; a CanceledException is only
     * printed.
     */
    public static void start(String feedbackId) {
        Intent nfIntent = new Intent(App.getInstance(), FeedbackDetailActivity.class);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        nfIntent.putExtra(FeedbackDetailActivity.EXTRA_FEEDBACK_ID, feedbackId);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2, nfIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        feedbackId = getIntent().getStringExtra(EXTRA_FEEDBACK_ID);
        // An empty or missing id shows an invalid-data toast and finishes the screen.
        if (TextUtils.isEmpty(feedbackId)) {
            ToastUtils.showShortToast(R.string.invalid_data_toast);
            finish();
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new InvoiceDetailPresenter(activity, this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.feedback_detail_activity);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.feedback_title), "", 0);
        actionbar.setBg(R.color.white);
        titleLine.setVisibility(View.VISIBLE);

        typeList = (RecyclerView) findViewById(R.id.rv_type);
        photoList = (RecyclerView) findViewById(R.id.rv_photo);
        contentView = (TextView) findViewById(R.id.tx_content);
        carNumView = (TextView) findViewById(R.id.tx_car_num);
        parkNameView = (TextView) findViewById(R.id.tx_park_name);
        textCountView = (TextView) findViewById(R.id.tv_limit_tx_count);
        photoCountView = (TextView) findViewById(R.id.tv_limit_photo_count);

        typeAdapter = new FeedbackTypeAdapter(activity, null);
        typeList.setAdapter(typeAdapter);
        typeList.setLayoutManager(new GridLayoutManager(activity, 3));

        photoAdapter = new FeedbackPhotoAdapter(activity, null);
        // No add entry, so the grid shows only the report's own photos.
        photoAdapter.setAddEnabled(false);
        photoList.setAdapter(photoAdapter);
        photoList.setLayoutManager(new GridLayoutManager(activity, 4));
        photoAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (photoAdapter == null) {
                    return;
                }
                PreviewActivity.start((ArrayList<ValueItem>) photoAdapter.getData(), position);
            }
        });

        // The load result comes back through showFeedback and showItemList.
        if (presenter != null) {
            presenter.loadFeedback(feedbackId);
        }
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }

    @Override
    public void showItemList(List<FeedbackType> list) {
        // Type data is ignored until showFeedback has stored the feedback detail.
        if (feedbackDetail == null) {
            return;
        }
        // Rebuilds the report's type from its stored name and id so that it can be marked as
        // selected in the grid.
        FeedbackType requestTypeItem = new FeedbackType(feedbackDetail.getTypeName(),feedbackDetail.getFeedbackTypeId());
        if (typeAdapter != null && list.size() > 0) {
            typeAdapter.setData(list);
            typeAdapter.setSelected(requestTypeItem);
        } else {
            List<FeedbackType> items = new ArrayList<>();
            items.add(requestTypeItem);
            typeAdapter.setData(items);
            typeAdapter.setSelected(requestTypeItem);
        }
    }

    @Override
    public void showFeedback(Feedback feedback) {
        feedbackDetail = feedback;
        // Empty content leaves the text view as laid out and sets the counter to 0.
        if (TextUtils.isEmpty(feedback.getContent())) {
            textCountView.setText(getString(R.string.feedback_limit_1, 0));
        } else {
            contentView.setText(feedback.getContent());
            textCountView.setText(getString(R.string.feedback_limit_1, feedback.getContent().length()));
        }
        // The car number and the park name are set only when present, otherwise the views keep
        // their layout text.
        if (!TextUtils.isEmpty(feedback.getCarNum())) {
            carNumView.setText(feedback.getCarNum());
        }
        if (!TextUtils.isEmpty(feedback.getParkName())) {
            parkNameView.setText(feedback.getParkName());
        }
        List<ValueItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(feedback.getFeedbackPic())) {
            // The picture field is a comma-separated list of values, so "a.jpg,b.jpg" gives two
            // photo items and a counter of 2.
            String[] values = feedback.getFeedbackPic().split(",");
            for (String value : values) {
                list.add(new ValueItem(value));
            }
        }
        photoAdapter.setData(list);
        photoCountView.setText(getString(R.string.feedback_limit_2, list.size()));
    }
}
