/*
 * Base activity for list screens: initData sets the content layout, looks up the refresh, header
 * and footer containers, lets the subclass build the RecyclerView in findViews and watches its
 * layout changes. Presenter results come back through showData or showList, which end the refresh
 * spinners and load the list into the adapter. Item clicks record the position so each later
 * layout pass returns focus to that row.
 */
package com.ixtetor.belroza.publics.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtetor.belroza.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * Base for list screens. It holds the RecyclerView, adapter and refresh layout, and sends
 * pull-down to loadPageData (page 1) and pull-up to refreshData (the next page).
 */
public abstract class BaseWithListViewActivity<T extends BasePresenter> extends BaseActivity<T> implements View.OnLayoutChangeListener, BaseListAdapter.OnItemClickListener,OnRefreshLoadMoreListener {
    protected RecyclerView recyclerView;
    /**
     * Subclasses must assign this before initRecyclerView, or the list gets no adapter and no
     * click listener.
     */
    protected BaseListAdapter adapter;
    protected RelativeLayout drawerLayout;
    protected RelativeLayout headerLayout;
    protected RelativeLayout footerLayout;
    protected boolean enableRefresh = true;
    /**
     * Read by showData, which re-enables load more after each result only when this is true.
     */
    protected boolean enableLoadMore = true;
    protected RefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Subclasses may change this before initData, which passes it to setContentView; the layout
     * must still hold the ids looked up there.
     */
    protected int layoutResId = R.layout.public_list_activity;
    @Override
    protected void initReceiverAndPresenter() {
        super.initReceiverAndPresenter();
        // This must exist before initRecyclerView binds it and before onLayoutChange reads it.
        // initData itself never creates it.
        layoutManager = new LinearLayoutManager(App.getInstance());
    }

    @Override
    public void initData() {
        // The content view is set first because every lookup below searches it.
        setContentView(layoutResId);
        drawerLayout =  findViewById(R.id.drawer_layout);
        refreshLayout = findViewById(R.id.refreshLayout);
        headerLayout = findViewById(R.id.rl_header);
        footerLayout = findViewById(R.id.rl_foot);
        setupLoadingHeader(refreshLayout);
        setupLoadMoreFooter(refreshLayout);
        // Pull gestures call back into onRefresh and onLoadMore below.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // findViews must assign recyclerView, for example by calling initRecyclerView. The next
        // line dereferences it.
        findViews();
        recyclerView.addOnLayoutChangeListener(this);
    }
    protected void addHeaderView(View view){
        if (headerLayout!=null){
            // Any earlier header is removed, so the container holds one view; it sits outside the
            // adapter and does not shift adapter positions.
            headerLayout.removeAllViews();
            headerLayout.addView(view);
        }
    }
    protected void addFooterView(View view){
        if (footerLayout!=null){
            footerLayout.removeAllViews();
            footerLayout.addView(view);
        }
    }
    /**
     * 绑定 RecyclerView 的布局管理器和适配器
     */
    protected void initRecyclerView() {
        recyclerView = findViewById(R.id.public_rv);
        // A layout without public_rv leaves recyclerView null and skips binding.
        if (recyclerView == null) return;
        recyclerView.setLayoutManager(layoutManager);
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);//设置条目点击
        }
    }
    /**
     * 设置上拉加载启动
     *
     */
    protected void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        // Before initData the refresh layout is null and only the flag changes.
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(enableLoadMore);
        }
    }

    protected void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enableRefresh);
        }
    }

    /**
     * 加载页面数据,此方法在 RecyclerView view 初始化方法之后,可以在此方法中注册加载数据
     */
    public void refreshData() {
        if (presenter != null) {
            // The presenter ignores this when its view is detached.
            presenter.refreshData();
        }
    }

    @Override
    public void showData(List data) {
        super.showData(data);
        // Resolves to the private two-argument overload below, with no scroll.
        showData(data,false);
    }

    @Override
    public void showList(List data, boolean isScrollToLast) {
        // Calls the base one-argument showData, not showList, then the same private path.
        super.showData(data);
        showData(data, isScrollToLast);
    }

    /**
     * @param
     * @Description:数据返回
     */
    private void showData(List datas, boolean isScrollToLast) {
        onFinish();

        if (refreshLayout != null) {
            // 关闭刷新数据
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                refreshLayout.finishRefresh(true);
            }
            refreshLayout.finishLoadMore(true);
            if (enableLoadMore) {
                refreshLayout.setEnableLoadMore(true);
            }

        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();//刷新列表
            if (isScrollToLast && recyclerView != null) {
                // 延迟滚动到最后一行
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(adapter.getData().size() - 1);
                    }
                }, 10);

            }
            adapter.setData(datas);
        }
    }

    @Override
    protected void onDestroy() {
        if (recyclerView != null) {
            // Removed before the base teardown so no layout pass calls back into a closing screen.
            recyclerView.removeOnLayoutChangeListener(this);
        }
        super.onDestroy();
    }

    /**
     * RecyclerView 视图改变时让子控件获得焦点
     *
     * @param v
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param oldLeft
     * @param oldTop
     * @param oldRight
     * @param oldBottom
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // selectedPosition is the last clicked adapter position, which counts header and footer rows.
        // The check keeps it below the item count.
        if (adapter != null && adapter.getItemCount() > selectedPosition) {//防止数据加载数据后焦点紊乱
            // findViewByPosition gives null for a row not laid out, so focus moves only when that
            // row is on screen.
            View selectedView = layoutManager.findViewByPosition(selectedPosition);
            if (selectedView != null) {
                selectedView.requestFocus();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stored before the callback so the next layout change refocuses this row.
        selectedPosition = position;
        onItemSelected(position);
    }

    /**
     * 初始化view 资源
     */

    public abstract void findViews();

    /**
     * 列表子项点击回调
     *
     * @param position
     */
    public abstract void onItemSelected(int position);

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadPageData();
    }

}
