/*
 * Shows the user's messages as a single page in a list built on the shared list-activity base. The
 * presenter is created before the views, the message adapter starts empty and fills through
 * showData, and a null or empty result shows a no-messages status view instead.
 */
package com.ixtetor.belroza.mine.ui.activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.presenter.PagedOrderListPresenter;
import com.ixtetor.belroza.mine.ui.adapter.MessageAdapter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

public class MyMsgListActivity extends BaseWithListViewActivity<PagedOrderListPresenter> {
    private static final String TAG = MyMsgListActivity.class.getName();

    public static void start() {
        AppHelper.getInstance().launchActivity(MyMsgListActivity.class);
    }

    @Override
    public void initBeforeView() {
        super.initBeforeView();
        LogUtil.logError(TAG, "initPresenter");
        // The presenter gets this activity as its view, so loaded data comes back through showData
        // below.
        presenter = new PagedOrderListPresenter(activity, this);
    }

    @Override
    public void findViews() {
        LogUtil.logError(TAG, "initChildView");

        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.my_msg),"",0);
        adapter = new MessageAdapter(activity, null);
        initRecyclerView();
        // The float dimension is truncated to pixels and applied as top padding to space the first
        // item from the action bar.
        int paddingTop = (int) App.getAppResources().getDimension(R.dimen.interval_item_height);
        recyclerView.setPadding(0, paddingTop, 0, 0);

        //禁止加载更多
        setEnableLoadMore(false);
        // Loading more is turned off, so the list only ever shows one page of messages.
        setPageLoading(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError(TAG, "onDestroy");

    }

    @Override
    public void showData(List list) {
        // Null and empty results both show the no-message icon and tip, and the adapter is left
        // untouched.
        if (list == null || list.size() == 0) {
            showStatus(R.mipmap.ic_no_msg, R.string.msg_empty_tip, R.string.empty);
        } else {
            super.showData(list);
        }
    }

    @Override
    public void onItemSelected(int position) {}

}
