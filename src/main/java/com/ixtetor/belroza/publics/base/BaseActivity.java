/*
 * Abstract base screen that hosts a shared layout holding an action bar, a content frame and a
 * status view, and inflates each subclass's layout into that frame. onCreate calls its hooks in a
 * fixed order: initBeforeView, initReceiverAndPresenter, initAfterView, findViews, initData, then
 * the first page load. The class answers the presenter callbacks of BaseListView: a loading dialog
 * with a 10-second timeout task, toasts, and the empty, no-data and custom states of the status
 * view. Most UI work is posted to rootView after checking the process and the screen are still
 * alive. The pageLoading flag decides whether data loads once in onCreate or on every onResume.
 * onDestroy closes the dialogs, drops pending tasks, detaches presenters and unregisters the
 * broadcast receiver.
 */
package com.ixtetor.belroza.publics.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.ui.activity.LoginActivity;
import com.ixtetor.belroza.main.ui.activity.MainActivity;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.task.WeakActivityRunnable;
import com.ixtetor.belroza.publics.receiver.CallBackReceiver;
import com.ixtetor.belroza.publics.ui.view.ConfirmDialog;
import com.ixtetor.belroza.publics.ui.view.CustomActionbar;
import com.ixtetor.belroza.publics.ui.view.MultipleStatusView;
import com.ixtetor.belroza.publics.ui.view.RefreshHeaderView;
import com.ixtetor.belroza.publics.util.ActivityStack;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.LoadingView;
import com.ixtetor.belroza.publics.util.LogUtil;
import com.ixtetor.belroza.publics.util.ToastUtils;
import com.ixtetor.belroza.publics.util.ActionBarConstants.ActionBarType;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import java.util.List;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity
        implements View.OnClickListener, BaseListView
{
    private final String TAG = BaseActivity.class.getName();
    /**
     * 加载中对话框
     */
    private Dialog progressDialog = null;
    /**
     * 默认加载对话框能取消
     */
    private boolean cancelable = true;
    /**
     * 返回主线程的Handler
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock milliseconds of the last back press that showed the exit toast; starting at 0,
     * the first press always shows it.
     */
    private long lastBackPressTime = 0;
    /**
     * Set to this in onCreate before any hook runs, so it is null only before onCreate.
     */
    protected Activity activity;
    protected RelativeLayout rootView;
    protected CustomActionbar actionbar;
    protected FrameLayout contentLayout;
    protected MultipleStatusView statusView;
    protected int selectedPosition;
    private ConfirmDialog customDialog;
    protected View titleLine;
    /**
     * When false, onCreate loads the page once and onResume does not. When true, onCreate skips
     * the load and every onResume reloads. Either way the page loads exactly once at start.
     */
    private boolean pageLoading = false;
    /**
     * Registered during onCreate and unregistered and cleared in onDestroy.
     */
    private CallBackReceiver callBackReceiver;
    protected T presenter;
    /**
     * Posted on handler each time a loading dialog is about to show; released and removed in
     * onDestroy.
     */
    private WeakActivityRunnable loadingTimeoutTask;
    /**
     * Extra presenters; each one is detached in onDestroy together with presenter.
     */
    protected List<BasePresenter> presenters;

    /**
     * Runs from initReceiverAndPresenter, so a subclass overriding that hook without calling super
     * gets no receiver and no timeout task.
     */
    protected void registerCallBackReceiver()
    {
        LogUtil.logError(TAG, "Inside registerReceiver ");
        callBackReceiver = new CallBackReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_PAY_FINISH");
        intentFilter.addAction("ACTION_SCAN_CODED_CONTENT");
        intentFilter.addAction("ACTION_INPUT_CAR_NUM");
        // Listens for three action strings; the matching unregisterReceiver is in onDestroy.
        registerReceiver(callBackReceiver, intentFilter);
    }

    /**
     * Runs once per onCreate, after findViews, so the view fields are set. It runs before the
     * first loadPageIfNeeded, so setting presenter or pageLoading here affects that first load.
     */
    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Calls the superclass version because this class overrides setContentView to fill
        // contentLayout instead of the whole window.
        super.setContentView(R.layout.base_activity);
        activity = this;
        initBeforeView();
        initReceiverAndPresenter();
        // initAfterView still runs before findViews, so rootView, contentLayout and the other view
        // fields are null inside it.
        initAfterView();
        findViews();
        initData();
        loadPageIfNeeded();
        applyActionbarColor();
    }

    protected void applyActionbarColor()
    {
        StatusBarHelper.setStatusBarColor(activity, R.color.actionbar_color, false);
    }

    public void applyTransparentActionbar()
    {
        StatusBarHelper.setStatusBarColor(activity, R.color.transparent, true);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The current activity comes from App's onActivityResumed callback.
        if (ActivityStack.getInstance().getCurrentActivity() != null)
        {
            LogUtil.logError(TAG, "onResume:" + ActivityStack.getInstance().getCurrentActivity().toString());
        }
        // Does nothing unless pageLoading is true.
        retryLoadPage();
        if (AppPreferences.getInstance().isCrash())
        {
            // The flag is cleared before the main screen is launched, so one stored crash triggers
            // one launch.
            AppPreferences.getInstance().setCrash(false);
            MainActivity.launch();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        onFinish();
        // onFinish returns early once the screen is finishing or destroyed, so the loading dialog
        // is closed here at once, before its window goes.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        dismissCustomDialog();
        // Besides the timeout task, this drops every callback and message still queued on handler,
        // including any a subclass posted.
        releaseLoadingTimeout();
        if (presenter != null)
        {
            presenter.detachView();
        }
        if (presenters != null)
        {
            int size = presenters.size();
            for (int i = 0; i < size; i++)
            {
                presenters.get(i).detachView();
            }
        }
        if (callBackReceiver != null)
        {
            callBackReceiver.release();
            // release runs before unregisterReceiver; clearing the field stops a second onDestroy
            // pass from unregistering again.
            unregisterReceiver(callBackReceiver);
            callBackReceiver = null;
        }
    }

    protected void initReceiverAndPresenter()
    {
        registerCallBackReceiver();
        // Wraps this activity in a WeakActivityRunnable; onRequestStart posts it as the loading
        // timeout.
        loadingTimeoutTask = new WeakActivityRunnable(this);
    }

    private void findViews()
    {
        // These ids live in base_activity, inflated in onCreate; the subclass layout goes inside
        // layout_content.
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        actionbar = (CustomActionbar) findViewById(R.id.ic_actionbar);
        statusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        titleLine = findViewById(R.id.v_title_line);
        rootView = (RelativeLayout) findViewById(R.id.ll_root_view);
    }

    protected void loadPageIfNeeded()
    {
        if (!pageLoading)
        {
            loadPageData();
        }
    }

    protected void retryLoadPage()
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

    /**
     * Before findViews has run, contentLayout is null and the call is ignored, so subclasses must
     * call this from initData or later. Each call replaces the previous content.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        if (contentLayout != null)
        {
            contentLayout.removeAllViews();
            View.inflate(this, layoutResID, contentLayout);
        }
    }

    protected void setupActionbar(ActionBarType type, String left, String text, int rightIcon)
    {
        actionbar.setVisibility(View.VISIBLE);
        actionbar.getIvActionbarBackLeft().setOnClickListener(this);
        // The right-hand text is always empty; only the right icon can be set.
        actionbar.setupWithTexts(type, left, text, "", rightIcon);
    }

    protected void setupActionbarView(ActionBarType type, View left, String text, int rightIcon)
    {
        actionbar.setVisibility(View.VISIBLE);
        actionbar.getIvActionbarBackLeft().setOnClickListener(this);
        actionbar.setupWithView(type, left, text, "", rightIcon);
    }

    protected void setupLoadingHeader(RefreshLayout refreshLayout)
    {
        // The header spans the screen width and is 50 dp tall, converted to pixels for the device
        // density; the footer below uses 30 dp.
        refreshLayout.setRefreshHeader(new RefreshHeaderView(App.getInstance()), LoadingView.getScreenWidth(),//
                DensityUtils.dpToPx(activity.getApplicationContext(), 50.0F));
    }

    protected void setupLoadMoreFooter(RefreshLayout refreshLayout)
    {
        BallPulseFooter footer = new BallPulseFooter(App.getInstance())//
                .setSpinnerStyle(SpinnerStyle.Scale);
        footer.setAnimatingColor(App.getAppResources().getColor(R.color.main_color));
        refreshLayout.setRefreshFooter(footer, LoadingView.getScreenWidth(),//
                DensityUtils.dpToPx(activity.getApplicationContext(), 30.0F));
    }

    public void setCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_back:
            case R.id.tv_actionbar_left:
                handleBack();
                break;
            case R.id.iv_page_load_fail:
                loadPageIfNeeded();
                // The two calls test pageLoading in opposite ways, so exactly one of them reloads,
                // whatever the flag.
                retryLoadPage();
                break;
        }
    }

    protected void handleBack()
    {
        // Any other screen closes at once. The main and login screens need a second press within
        // 2000 ms. Example: a press at t=0 shows the toast, a press at t=1500 sends the task to
        // the background, and a press at t=2500 would only show the toast again.
        if (activity.getClass() != MainActivity.class && activity.getClass() != LoginActivity.class)
        {
            // Called before finish because onFinish returns early once isFinishing is true; after
            // finish it would not close the loading dialog.
            onFinish();
            finish();
        } else
        {
            if (System.currentTimeMillis() - lastBackPressTime > 2000)
            {
                ToastUtils.showShortToast(R.string.exit_toast);
                lastBackPressTime = System.currentTimeMillis();
            } else
            {
                moveTaskToBack(true);// 不销毁当前的activity并且返回桌面
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // These keys act as back only while the action bar's back view has focus;
                // otherwise they fall through to the superclass.
                if (actionbar != null && actionbar.getIvActionbarBackLeft().isFocused())
                {
                    handleBack();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
            case KeyEvent.KEYCODE_HOME:
                moveTaskToBack(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback)
    {
        return super.onWindowStartingSupportActionMode(callback);
    }

    @Override
    public void onError(final String message)
    {
        // Three guards: the process, this screen, and the activity field, which is null before
        // onCreate. Any one failing drops the message.
        if (!AppHelper.getInstance().isAppProcessRunning())
        {
            return;
        }
        if (isFinishing() || isDestroyed())
        {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        // rootView is null until findViews runs, so errors reported before then are dropped;
        // posting runs the toast on the UI thread.
        if (rootView != null)
        {
            rootView.post(new Runnable()
            {

                @Override
                public void run()
                {
                    ToastUtils.showShortToast(message);
                }
            });
        }
    }

    /**
     * Empty by default; subclasses override it to react to a car number.
     */
    public void onCarNumInput(String carNum)
    {
    }

    @Override
    public void showToast(final int messageRes)
    {
        if (!AppHelper.getInstance().isAppProcessRunning())
        {
            return;
        }
        if (isFinishing() || isDestroyed())
        {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        if (rootView != null)
        {
            rootView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtils.showShortToast(messageRes);
                }
            });
        }
    }

    public void showPayResult(boolean paySuccess)
    {
    }

    @Override
    public void onRequestStart()
    {
        // Same as below, with no message.
        onRequestStart(null);
    }

    @Override
    public void onRequestStart(final String message)
    {
        LogUtil.logError(TAG, "showLoading");
        if (!AppHelper.getInstance().isAppProcessRunning())
        {
            return;
        }
        if (isFinishing() || isDestroyed())
        {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        // rootView must be set or nothing is shown; the activity checks repeat the guards above.
        if (activity != null && !activity.isFinishing() && rootView != null)
        {
            rootView.post(new Runnable()
            {

                @Override
                public void run()
                {
                    // The dialog is reused while it shows, so the message is applied only when it
                    // is created. One that no longer shows (closed, or cancelled with back) is
                    // replaced so that the next call uses the new message.
                    if (progressDialog == null || !progressDialog.isShowing())
                    {
                        progressDialog = new Dialog(activity, R.style.LoadingDialog);
                        progressDialog.setContentView(LoadingView.createLoadingView(message),
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                    // Applied on every call, so a setCancelable made before a request takes effect
                    // even when the dialog is reused.
                    progressDialog.setCancelable(cancelable);// 是否允许按返回键取消对话框
                    if (!progressDialog.isShowing())
                    {
                        try
                        {
                            // The timeout is posted before show, in place of any earlier one, so
                            // an earlier dialog's timeout cannot close this one. If show throws,
                            // the error is printed and the timeout stays pending.
                            handler.removeCallbacks(loadingTimeoutTask);
                            // 10 * 1000 ms is 10 seconds.
                            handler.postDelayed(loadingTimeoutTask, 10 * 1000);
                            progressDialog.show();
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
    public void showList(List list, boolean isScrollToLast)
    {

    }

    private void releaseLoadingTimeout()
    {
        if (handler != null)
        {
            if (loadingTimeoutTask != null)
            {
                // The task is released before it is removed from the queue, and the field is
                // cleared so nothing posts it again.
                loadingTimeoutTask.release();
                handler.removeCallbacks(loadingTimeoutTask);
                loadingTimeoutTask = null;
            }
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Uses the same guards as onError, so a call after finish() or on a destroyed screen does
     * nothing.
     */
    @Override
    public void onFinish()
    {
        if (!AppHelper.getInstance().isAppProcessRunning())
        {
            return;
        }
        if (isFinishing() || isDestroyed())
        {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        if (rootView != null)
        {
            rootView.post(new Runnable()
            {

                @Override
                public void run()
                {

                    // Dropping the dialog makes the next onRequestStart build a new one.
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Clears the stored session and opens the login screen; this screen is not finished here.
     */
    @Override
    public void onSessionExpired()
    {
        UserSessionPrefs.getInstance().clear();
        LoginActivity.launch();
    }

    @Override
    public void showData(List data)
    {
        // Hides the status view only for a non-empty list. Null or an empty list leaves it as it
        // was, so an earlier empty or no-data state stays on screen.
        if (statusView != null && (data != null && data.size() > 0))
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
            // This screen is the retry listener, so a retry tap goes to onClick.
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
            // Shows the no-data state from three resource ids; unlike showEmpty, no retry listener
            // is set.
            statusView.showNoData(statusIcon, statusTitle, statusHint);
        }
    }

    public void showCustomView(View customView)
    {
        if (statusView != null)
        {
            if (statusView.getVisibility() == View.GONE)
            {
                statusView.setVisibility(View.VISIBLE);
            }
            statusView.showContent(customView);
        }
    }

    private void dismissCustomDialog()
    {
        if (rootView != null)
        {
            // Runs on the UI thread later; the dialog is cancelled only if it shows, but the
            // reference is cleared in both cases.
            rootView.post(new Runnable()
            {

                @Override
                public void run()
                {
                    if (customDialog != null)
                    {
                        if (customDialog.isShowing())
                        {
                            customDialog.cancel();
                        }
                        customDialog = null;
                    }
                }
            });
        }
    }

    protected void initAfterView()
    {

    }

    /**
     * Runs first in onCreate, before the receiver and before any view field is set.
     */
    protected void initBeforeView()
    {
    }

    public void loadPageData()
    {
        // Nothing loads unless a subclass has assigned presenter before this runs; for the first
        // load that means before onCreate reaches loadPageIfNeeded.
        if (presenter != null)
        {
            presenter.loadData();
        }
    }

    public void onScanResult(String code)
    {
    }

}
