/*
 * Shows web pages in an X5 web view, keeping its own page history and, for page type 1, a
 * stay-time counter. initAfterView reads the WebPageInfo and the page type from the extras, and
 * initData loads the page and starts the timer. WebClient intercepts every link: http URLs become
 * new WebPageInfo entries pushed through loadCurrentPage, other schemes go to the system. The back
 * key and the title bar icon share handleBack, which steps back through history or closes,
 * reporting the counted seconds for type 1. A JavaScript bridge named Android lets the page switch
 * the X5 video mode.
 */
package com.ixtetor.belroza.publics.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.bean.WebPageInfo;
import com.ixtetor.belroza.publics.contract.PresenterContract;
import com.ixtetor.belroza.publics.presenter.FeedbackPresenter;
import com.ixtetor.belroza.publics.task.WeakWebActivityRunnable;
import com.ixtetor.belroza.publics.ui.view.x5webview.X5WebView;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends BaseActivity<FeedbackPresenter> implements PresenterContract.PresenterView {

    private X5WebView webView;
    private ProgressBar progressBar;
    /**
     * Posted to handler for page type 1; tickStayTime reposts it one second later.
     */
    private WeakWebActivityRunnable timer;
    /**
     * Pages opened here, oldest first; the last entry is normally the page on screen, and
     * loadCurrentPage never appends a page whose URL equals the last entry's.
     */
    private List<WebPageInfo> history = new ArrayList<>();

    private WebPageInfo currentPage;
    private boolean needsRestore;
    private int pageType = 1;
    /**
     * Seconds counted by tickStayTime and sent with the stats report on close.
     */
    private int elapsedSeconds;

    /**
     * The extras keys "extra_is_share_data" and "pageType" are the ones initAfterView reads back.
     */
    public static void start(WebPageInfo webPage, int pageType) {
        Intent intent = new Intent(App.getInstance(), WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_is_share_data", webPage);
        intent.putExtra("pageType", pageType);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new FeedbackPresenter(activity, this);
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();

        // Without the extra, pageType stays 1, which enables the timer and the stats report.
        if (getIntent().hasExtra("pageType")) {
            pageType = getIntent().getIntExtra("pageType", 1);
        }

        if (getIntent().hasExtra("extra_is_share_data")) {
            currentPage = getIntent().getParcelableExtra("extra_is_share_data");
        }
    }

    @Override
    protected void initReceiverAndPresenter() {
        super.initReceiverAndPresenter();
        timer = new WeakWebActivityRunnable(this);

    }

    @Override
    public void initData() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.web_activity);

        webView = (X5WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleLine.setVisibility(View.VISIBLE);
        // The first load makes this page the root of history, the entry resetHistory returns to
        // and handleBack's last stop.
        loadCurrentPage(true);
        setupWebView();
        if (pageType == 1) {
            handler.post(timer);
        }
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
        // When needsRestore is set the view returns to the first history page; the flag is cleared
        // on every resume.
        if (needsRestore) {
            resetHistory();
        }
        needsRestore = false;
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    public void setupTitleBar() {
        // A null title becomes an empty string so the action bar gets text; showMore adds the
        // right icon.
        if (currentPage.title == null) {
            currentPage.title = "";
        }
        if (!currentPage.showMore) {
            setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, currentPage.title, "", 0);
        } else {
            setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT_RIGHT_PIC, currentPage.title, "", R.mipmap.ic_more);
            actionbar.getIvActionbarRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        // The title bar back icon follows the same path as the hardware back key.
        if (actionbar != null) {
            ImageView btnReturn = actionbar.getIvActionbarBackLeft();
            if (btnReturn != null) {
                btnReturn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleBack();
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default finish never runs; leaving goes
        // through handleBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleBack() {
        // Pages marked closeOnBack close at once, whatever history holds.
        if (currentPage.closeOnBack) {
            closePage();
        } else if (this.history.size() > 1) {
            currentPage = this.history.get(this.history.size() - 2);
            loadCurrentPage(false);
            this.history.remove(this.history.size() - 1);
        } else {
            closePage();
        }
    }

    private void closePage() {
        // Only page type 1 with a presenter reports stats, passing the page id and the seconds as
        // a string.
        if (pageType == 1 && presenter != null) {
            presenter.updateAdvertStats(currentPage.id, "1", "1", String.valueOf(elapsedSeconds));
        }
        finish();
    }

    /**
     * Each call counts one second and schedules the next timer run 1000 ms later.
     */
    public void tickStayTime() {
        elapsedSeconds++;
        handler.postDelayed(timer, 1000);
    }

    private void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar hides at 100 and shows again when a new load reports less.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
        webView.setWebViewClient(new WebClient());
        // Downloads are not handled in the web view; the URL goes to whatever app handles
        // ACTION_VIEW, and a missing handler is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The page calls these on a bridge thread; the web view is used on the UI thread only.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onX5ButtonClicked() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setNormalVideoMode();
                    }
                });
            }

            @JavascriptInterface
            public void onCustomButtonClicked() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setFullscreenVideoMode();
                    }
                });
            }

            @JavascriptInterface
            public void onLiteWndButtonClicked() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enableLiteWindowVideo();
                    }
                });
            }

            @JavascriptInterface
            public void onPageVideoClicked() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPageVideoMode();
                    }
                });
            }
        }, "Android");
    }

    /**
     * The four setters send the same setVideoParams call and differ only in the
     * standardFullScreen, supportLiteWnd and DefaultVideoScreen values and in the toast; without
     * the X5 extension nothing happens and no toast is shown.
     */
    private void setNormalVideoMode() {
        if (webView.getX5WebViewExtension() != null) {
            showToast(R.string.web_tip_1);
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 2);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    private void setFullscreenVideoMode() {
        if (webView.getX5WebViewExtension() != null) {
            showToast(R.string.web_tip_2);
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", true);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 2);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    private void enableLiteWindowVideo() {
        if (webView.getX5WebViewExtension() != null) {
            showToast(R.string.web_tip_3);
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", true);
            data.putInt("DefaultVideoScreen", 2);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    private void setPageVideoMode() {
        if (webView.getX5WebViewExtension() != null) {
            showToast(R.string.web_tip_4);
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    /**
     * Makes the first history entry current and loads it without adding it again.
     */
    private void resetHistory() {
        currentPage = this.history.get(0);
        loadCurrentPage(false);

        for (int i = 0; i < this.history.size(); i++) {
            if (i != 0) {
                this.history.remove(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the field makes the onResume and onPause guards skip the destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the title bar first, then, when addHistory is true, appends currentPage unless the
     * last entry has the same URL, so loading the same URL twice leaves history unchanged; an
     * empty URL still updates the title bar and history but loads nothing.
     */
    public void loadCurrentPage(boolean addHistory) {
        setupTitleBar();

        if (addHistory
                && (history.size() <= 0 || (history.size() > 0 && !history.get(history.size() - 1).url
                .equals(currentPage.url)))) {
            history.add(currentPage);
        }


        if (TextUtils.isEmpty(currentPage.url)) {
            return;
        }

        webView.loadUrl(currentPage.url);
    }

    class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means the web view never navigates by itself; each load
            // goes through loadCurrentPage or to another app.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            WebPageInfo nextPage = new WebPageInfo();
            // URLs not starting with http, which covers https too, go to the system; if no app
            // accepts them the exception is swallowed, with a toast only for weixin links.
            if (!url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                     if (url.startsWith("weixin://")) {
                        showToast(R.string.weixin_tip_not_installed);
                    }
                }
            } else {
                // The new entry keeps the id, title and flags of the page it came from, so the
                // stats report and back behaviour stay tied to the original page.
                nextPage.url = url;
                nextPage.id = currentPage.id;
                nextPage.title = currentPage.title;
                nextPage.description = currentPage.description;
                nextPage.imageUrl = currentPage.imageUrl;
                nextPage.showMore = currentPage.showMore;

                // extras are copied only when set; otherwise nextPage keeps its own default.
                if (currentPage.extras != null) {
                    nextPage.extras = currentPage.extras;
                }
                nextPage.closeOnBack = currentPage.closeOnBack;
                currentPage = nextPage;
                loadCurrentPage(true);
            }

            return true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // A page without a title takes the document title once loading finishes; linked pages
            // copy the title, so only an untitled page gets it this way.
            if (TextUtils.isEmpty(currentPage.title)) {
                currentPage.title = view.getTitle();
                setupTitleBar();
            }
        }
    }
}
