/*
 * Abstract base fragment that builds its content view once and returns the same view each time the
 * fragment's view is recreated. It answers the presenter callbacks of BaseListView with a loading
 * dialog, toasts and status view states. Most UI work is posted on contentView after checking that
 * the process and the host activity are alive. The pageLoading flag has the same meaning as in
 * BaseActivity. Here the reload is also triggered when the fragment is shown again through
 * onHiddenChanged. onDestroyView closes the loading dialog and onDestroy detaches the presenter.
 */
package com.ixtetor.belroza.publics.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.ui.activity.LoginActivity;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.publics.ui.view.CustomActionbar;
import com.ixtetor.belroza.publics.ui.view.MultipleStatusView;
import com.ixtetor.belroza.publics.ui.view.RefreshHeaderView;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.LoadingView;
import com.ixtetor.belroza.publics.util.ToastUtils;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import java.util.List;

@SuppressLint("ResourceAsColor")
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements View.OnClickListener,
        BaseListView
{
    /**
     * Kept after onDestroyView, so a later onCreateView returns this same view instead of
     * inflating a new one.
     */
    protected View contentView;
    /**
     * Refreshed from getActivity on every onCreateView.
     */
    protected Activity activity;

    protected CustomActionbar actionbar;

    protected MultipleStatusView statusView;
    protected T presenter;
    /**
     * Fragment当前是否隐藏
     **/
    protected boolean hidden;

    /**
     * 加载中对话框
     */
    private Dialog loadingDialog = null;

    /**
     * 默认加载对话框能取消
     */
    private boolean cancelable = true;

    /**
     * False means onCreateView loads data each time it runs. True means loading happens in
     * onResume and when the fragment is shown again.
     */
    private boolean pageLoading = false;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = getActivity();
        // initPresenter and initBeforeView run on every onCreateView, including those that reuse
        // the existing content view.
        initPresenter();
        initBeforeView();
        if (contentView == null)
        {
            // createContentView must return a non-null view, since findViewById is called on it
            // next; the two init hooks run only on this first creation.
            contentView = createContentView(inflater, container, savedInstanceState);
            actionbar = (CustomActionbar) contentView.findViewById(R.id.actionbar);
            initContentViews(contentView);
            initContentData(contentView, savedInstanceState);
        } else
        {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null)
            {
                // A view can have only one parent, so the kept view is detached from its old
                // container before the framework adds it again.
                parent.removeView(contentView);
            }
        }
        applyLoadingCancelable();

        // With pageLoading false this loads again on every view recreation, not only the first.
        loadPageIfNeeded();

        return contentView;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initContentViews(View contentView)
    {

    }

    protected void initContentData(View contentView, Bundle savedInstanceState)
    {

    }

    @Override
    public void showList(List list, boolean isScrollToLast)
    {

    }

    protected void initBeforeView()
    {
    }

    public abstract void initPresenter();

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        this.hidden = hidden;
        if (!hidden)
        {
            // Showing the fragment through a transaction reloads only when pageLoading is true.
            onFragmentShown();
        } else
        {
            onFragmentHidden();
        }
    }

    public void setupLoadingHeader(RefreshLayout refreshLayout)
    {
        // Same sizes as in BaseActivity: full screen width, 50 dp header and 30 dp footer,
        // converted to pixels.
        refreshLayout.setRefreshHeader(new RefreshHeaderView(App.getInstance()), LoadingView.getScreenWidth(),//
                DensityUtils.dpToPx(activity.getApplicationContext(), 50.0F));
    }

    public void setupLoadMoreFooter(RefreshLayout refreshLayout)
    {
        BallPulseFooter footer = new BallPulseFooter(App.getInstance())//
                .setSpinnerStyle(SpinnerStyle.Scale);
        footer.setAnimatingColor(App.getAppResources().getColor(R.color.main_color));
        refreshLayout.setRefreshFooter(footer, LoadingView.getScreenWidth(),//
                DensityUtils.dpToPx(activity.getApplicationContext(), 30.0F));
    }

    protected void onFragmentShown()
    {
        retryLoadPage();
    }

    public void onFragmentHidden()
    {

    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume when pageLoading is true.
        retryLoadPage();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (presenter != null)
        {
            // The presenter outlives view recreation and is detached only when the fragment itself
            // is destroyed.
            presenter.detachView();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A post on the torn-down view may never run, so the loading dialog is closed here.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onRequestStart()
    {
        if (!AppHelper.getInstance().isAppProcessRunning())
        {
            return;
        }
        // Checks the current host and the activity field saved in onCreateView; a failure on
        // either drops the request.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
        {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        if (contentView != null)
        {
            contentView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The null-message content is set only when the dialog is created. A reused
                    // dialog keeps the content of the call that built it, which may be an earlier
                    // message.
                    if (loadingDialog == null)
                    {
                        loadingDialog = new Dialog(activity, R.style.LoadingDialog);
                        loadingDialog.setContentView(LoadingView.createLoadingView(null),
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                    loadingDialog.setCancelable(cancelable);
                    if (!loadingDialog.isShowing())
                    {
                        try
                        {
                            loadingDialog.show();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onFinish()
    {
        // Dropping the dialog makes the next onRequestStart (with or without a message) build a fresh one.
        if (contentView != null)
        {
            // Unlike onRequestStart, no liveness check is made; the dialog is cancelled whether or
            // not it shows.
            contentView.post(new Runnable()
            {

                @Override
                public void run()
                {
                    if (loadingDialog != null)
                    {
                        loadingDialog.cancel();
                        loadingDialog = null;
                    }
                }
            });
        }
    }

    @Override
    public void onSessionExpired()
    {
        // As BaseActivity.onSessionExpired: clears the stored session, then opens the login screen.
        UserSessionPrefs.getInstance().clear();
        LoginActivity.launch();
    }

    @Override
    public void onRequestStart(final String message)
    {
        if (!AppHelper.getInstance().isAppProcessRunning())
        {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
        {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        if (contentView != null)
        {
            contentView.post(new Runnable()
            {

                @Override
                public void run()
                {
                    if (loadingDialog == null)
                    {
                        loadingDialog = new Dialog(activity, R.style.LoadingDialog);
                    }
                    // Set on every call, so a new message replaces the old one even while the
                    // dialog is already showing.
                    loadingDialog.setContentView(LoadingView.createLoadingView(message),
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    // Cancelable is applied on every call, so a change made before a request also
                    // affects a reused dialog.
                    loadingDialog.setCancelable(cancelable);// 是否允许按返回键取消对话框
                    if (!loadingDialog.isShowing())
                    {
                        try
                        {
                            loadingDialog.show();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onError(final String message)
    {
        if (!AppHelper.getInstance().isAppProcessRunning())
        {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
        {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        // contentView is null before the first onCreateView, so errors reported then are dropped;
        // the toast is posted to run on the UI thread.
        if (contentView != null)
        {
            contentView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtils.showShortToast(message);
                }
            });
        }
    }


    @Override
    public void showToast(final int message)
    {
        if (!AppHelper.getInstance().isAppProcessRunning())
        {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
        {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        if (contentView != null)
        {
            contentView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtils.showShortToast(message);
                }
            });
        }
    }

    @Override
    public void showData(List list)
    {
        // As in BaseActivity, only a non-empty list hides the status view; null or empty leaves it
        // unchanged.
        if (statusView != null && (list != null && list.size() > 0))
        {
            if (statusView.getVisibility() == View.VISIBLE)
            {
                statusView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showEmpty()
    {
        if (statusView != null)
        {
            if (statusView.getVisibility() == View.GONE)
            {
                statusView.setVisibility(View.VISIBLE);
            }
            // This fragment is the retry listener, so a retry tap reaches onClick.
            statusView.setOnRetryClickListener(this);
            statusView.showLoadFail();
        }
    }

    @Override
    public void showStatus(int statusIcon, int statusTitle, int statusHint)
    {
        if (statusView != null)
        {
            if (statusView.getVisibility() == View.GONE)
            {
                statusView.setVisibility(View.VISIBLE);
            }
            statusView.showNoData(statusIcon, statusTitle, statusHint);
        }
    }

    /**
     * Only changes a dialog that is already showing; a dialog created later takes cancelable when
     * onRequestStart runs.
     */
    private void applyLoadingCancelable()
    {
        if (!AppHelper.getInstance().isAppProcessRunning())
        {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
        {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        if (activity != null && activity.isFinishing())
        {
            return;
        }
        if (loadingDialog != null)
        {
            if (loadingDialog.isShowing())
            {
                loadingDialog.setCancelable(cancelable);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_back:
                // onBackClick does nothing unless a subclass overrides it.
                onBackClick();
                break;

            case R.id.iv_page_load_fail:
                loadPageIfNeeded();
                // As in BaseActivity, exactly one of the two calls reloads, depending on
                // pageLoading.
                retryLoadPage();
                break;

        }
    }

    protected void onBackClick() {
        //空方法
    }

    protected void loadPageIfNeeded()
    {
        if (!pageLoading)
        {
            loadPageData();
        }
    }

    public void retryLoadPage()
    {
        if (pageLoading)
        {
            loadPageData();
        }
    }

    public void setPageLoading(boolean pageLoading)
    {
        this.pageLoading = pageLoading;
    }

    public void loadPageData()
    {
        // Nothing loads until initPresenter, which runs first in onCreateView, has assigned
        // presenter.
        if (presenter != null)
        {
            presenter.loadData();
        }
    }

    public void refreshData()
    {
        if (presenter != null)
        {
            // Calls the presenter's refreshData instead of loadData, and does not check
            // pageLoading.
            presenter.refreshData();
        }
    }


}
