/*
 * Base fragment for list screens: initContentViews runs initBeforeView, then findViews looks up
 * the refresh, header, suspension, status and title-line views, wires the refresh callbacks and
 * hands off to the subclass initViews. initRecyclerView, when called, attaches a linear layout
 * manager, the adapter, the click listener and the layout listener. Results arrive through
 * showData or showList, which end the spinners and load the adapter; clicks store
 * selectedPosition, and each layout change refocuses that row.
 */
package com.ixtetor.belroza.publics.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.ui.view.MultipleStatusView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

@SuppressLint("ResourceAsColor")
public abstract class BaseWithListViewFragment<T extends BasePresenter> extends BaseFragment<T> implements View.OnLayoutChangeListener, BaseListAdapter.OnItemClickListener,OnRefreshLoadMoreListener {
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    protected RelativeLayout drawerLayout;
    protected RelativeLayout headerLayout;
    protected RelativeLayout suspensionLayout;
    protected RefreshLayout refreshLayout;
    protected LinearLayoutManager linearLayoutManager;
    /**
     * focusSelectedItem reads this only when linearLayoutManager is null; initRecyclerView always
     * sets the linear one.
     */
    protected GridLayoutManager gridLayoutManager;
    /**
     * An adapter position, header rows included, starting at the first row.
     */
    protected int selectedPosition = 0;
    protected boolean enableRefresh = true;
    protected boolean enableLoadMore = true;
    protected View titleLine;

    @Override
    protected View createContentView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from XML are not applied.
        return mInflater.inflate(R.layout.public_list_fragment, null);
    }

    @Override
    protected void initContentViews(View mContentView) {
        initBeforeView();
        // initViews runs at the end of findViews, so subclasses see every view looked up there.
        findViews(mContentView);
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
    }

    protected void findViews(View mContentView) {
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        drawerLayout = mContentView.findViewById(R.id.drawer_layout);
        headerLayout = mContentView.findViewById(R.id.rl_header);
        suspensionLayout = mContentView.findViewById(R.id.rl_header_suspension);
        statusView = mContentView.findViewById(R.id.multiple_status_view);
        titleLine = mContentView.findViewById(R.id.v_title_line);
        // The layout must contain refreshLayout, as it is dereferenced here.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        setupLoadingHeader(refreshLayout);
        setupLoadMoreFooter(refreshLayout);
        initViews(mContentView);
    }

    /**
     * 设置当前选中项的焦点
     *
     * @return 是否成功获取焦点
     */
    protected boolean focusSelectedItem() {
        // Guards against a stale position after the list shrinks: with 3 rows, position 5 skips
        // the lookup and returns false.
        if (adapter != null && adapter.getItemCount() > selectedPosition) {//防止数据加载数据后焦点紊乱
            View view = null;
            if (linearLayoutManager != null) {
                view = linearLayoutManager.findViewByPosition(selectedPosition);
            } else {
                view = gridLayoutManager.findViewByPosition(selectedPosition);
            }
            // Null means the row is not laid out yet; the caller gets false and focus stays where
            // it was.
            if (view != null) {
                view.requestFocus();
                return true;
            }
        }
        return false;

    }

    protected void initRecyclerView(View mContentView) {
        recyclerView = mContentView.findViewById(R.id.public_rv);
        if (recyclerView == null) return;
        // A new manager on each call; once set, any grid manager is no longer the one
        // focusSelectedItem consults.
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);//设置条目点击
        }
        // Unlike the activity base, the layout listener is registered here, so it exists only when
        // public_rv was found.
        recyclerView.addOnLayoutChangeListener(this);
    }

    /**
     * 设置是否开启下拉刷新
     *
     */
    protected void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enableRefresh);
        }
    }

    protected void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(enableLoadMore);
        }
    }

    /**
     * 加载页面数据,此方法在 RecyclerView view 初始化方法之后,可以在此方法中注册加载数据
     */
    public void refreshData() {
        if (presenter != null) {
            presenter.refreshData();
        }
    }

    @Override
    public void showData(List data) {
        super.showData(data);
        // Resolves to the private overload below without scrolling.
        showData(data, false);
    }

    @Override
    public void showList(List data, boolean isScrollToLast) {
        // Calls the base one-argument showData, then the private path with the scroll flag.
        super.showData(data);
        showData(data, isScrollToLast);
    }

    /**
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
    public void onDestroy() {
        if (recyclerView != null) {
            // Null when public_rv was absent or initRecyclerView never ran, in which case no
            // listener was added.
            recyclerView.removeOnLayoutChangeListener(this);
        }
        super.onDestroy();
    }

    /**
     * 初始化view 资源
     */
    public abstract void initViews(View mContentView);

    /**
     * 列表子项点击回调
     *
     * @param position
     */
    public abstract void onItemSelected(View view, int position);

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadPageData();
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The boolean result is discarded; a row not on screen simply keeps the old focus.
        focusSelectedItem();//自定义焦点,加载完数据时需要设置焦点
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stored before the callback so the next layout pass refocuses this row.
        selectedPosition = position;
        onItemSelected(view, position);
    }

}
