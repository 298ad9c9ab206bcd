/*
 * Shows the user's feedback history as a pull-to-refresh list with paging turned off, on a white
 * action bar and status bar. The presenter is built in initBeforeView with this screen as its
 * view. findViews sets up the adapter and the list. showData either shows an empty-state status or
 * passes the rows on to the base list, and tapping a row opens that feedback's detail screen.
 */
package com.ixtetor.belroza.mine.ui.activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.Feedback;
import com.ixtetor.belroza.mine.presenter.FeedbackHistoryPresenter;
import com.ixtetor.belroza.mine.ui.adapter.FeedbackAdapter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewActivity;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

/**
 * 反馈历史
 */
public class FeedbackHistoryListActivity extends BaseWithListViewActivity<FeedbackHistoryPresenter> {

    private static final String TAG = FeedbackHistoryListActivity.class.getName();

    /**
     * Launched through AppHelper with no extras, so the screen takes no arguments.
     */
    public static void start() {
        AppHelper.getInstance().launchActivity(FeedbackHistoryListActivity.class);
    }

    @Override
    public void initBeforeView() {
        super.initBeforeView();
        LogUtil.logError(TAG, "initPresenter");
        presenter = new FeedbackHistoryPresenter(activity, this);
    }

    @Override
    public void findViews() {
        LogUtil.logError(TAG, "initChildView");
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
                getString(R.string.feedback_history_title), "", 0);
        actionbar.setBg(R.color.white);
        // The adapter starts with no data and gets its rows later through showData. It is assigned
        // before initRecyclerView, which runs right after.
        adapter = new FeedbackAdapter(activity, null);
        initRecyclerView();
        // Pushes the first row down by one interval_item_height so the list starts clear of the
        // action bar.
        recyclerView.setPadding(0, (int) App.getAppResources()
                .getDimension(R.dimen.interval_item_height), 0, 0);
        setEnableLoadMore(false);
        setEnableRefresh(true);
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError(TAG, "onDestroy");
    }

    @Override
    public void onItemSelected(int position) {
        if (adapter == null) return;
        // Rows are cast to Feedback, so the presenter must deliver Feedback items. The position is
        // used without a bounds check.
        FeedbackDetailActivity.start(((Feedback) adapter.getData().get(position)).getFeedbackId());
    }

    @Override
    public void showData(List newData) {
        // Null and zero-length lists both show the no-data icon and the feedback tip, then return
        // before super.showData, so the list keeps what it had.
        if (newData == null || newData.size() == 0) {
            showStatus(R.mipmap.ic_no_data, R.string.feedback_history_empty_tip, R.string.empty);
            return;
        }
        super.showData(newData);
    }

}
