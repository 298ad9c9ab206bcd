/*
 * Shows one of three children of a RelativeLayout (content, a no-data page or a load-fail page)
 * and hides the others. Each show method stores a status code (0 content, 2 no data, 3 load fail),
 * creates and adds its view on first use at index 0 filling the parent, and then calls
 * updateVisibility. That method makes the matching child VISIBLE and the others GONE. The page
 * layouts come from XML attributes with built-in defaults, and the inflater exists only after
 * onFinishInflate.
 */
package com.ixtetor.belroza.publics.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;

public class MultipleStatusView extends RelativeLayout {

    /**
     * 内容视图
     */

    private View contentView;

    private View loadFailView;
    private View noDataView;
    private View loadFailIcon;

    /**
     * 0 until a show method runs; only 0, 2 and 3 are ever assigned.
     */
    private int status;

    /**
     * 几种不同状态的View的布局文件值
     */
    private int noDataLayoutRes;
    private int loadFailLayoutRes;

    private LayoutInflater inflater;
    private View.OnClickListener retryListener;

    /**
     * One params instance is shared by all three views, each filling the parent.
     */
    private final ViewGroup.LayoutParams layoutParams =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleArr) {
        super(context, attrs, defStyleArr);
        // A missing attribute falls back to the built-in page layout.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusView, defStyleArr, 0);
        noDataLayoutRes = ta.getResourceId(R.styleable.MultipleStatusView_msvEmptyView, R.layout.page_no_data);
        loadFailLayoutRes = ta.getResourceId(R.styleable.MultipleStatusView_msvErrorView, R.layout.page_load_fail);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // showNoData and showLoadFail need this inflater; it is set when the view is inflated from
        // XML, and a view made only through a constructor has none.
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * 获取当前状态
     */
    public int getViewStatus() {
        return status;
    }

    /**
     * 重试
     */
    public void setOnRetryClickListener(View.OnClickListener listener) {
        // Must be set before the first showLoadFail, because the listener is attached only when
        // the fail view is created.
        this.retryListener = listener;
    }

    /**
     * 无数据
     */
    public final void showNoData(int icon, int title, int tip) {
        // The icon and texts are applied only when the page is first created. Example:
        // showNoData(a, t1, x) then showNoData(b, t2, y) still shows a, t1 and x.
        status = 2;
        if (noDataView == null) {
            noDataView = inflater.inflate(noDataLayoutRes, null);
            ImageView imageView = (ImageView) noDataView.findViewById(R.id.iv_no_data);
            if (icon != 0) {
                imageView.setImageResource(icon);
            }
            TextView text = (TextView) noDataView.findViewById(R.id.tv_no_data);
            TextView tipView = (TextView) noDataView.findViewById(R.id.tv_tip);
            // title and tip are string resource ids; setText with an id that does not resolve
            // throws.
            text.setText(title);
            tipView.setText(tip);

            // Being clickable makes the page take taps on its own area.
            noDataView.setClickable(true);
            // Index 0 puts the page first in drawing order, below any children already present.
            addView(noDataView, 0, layoutParams);
        }
        updateVisibility(status);
    }

    /**
     * 加载失败
     */
    public final void showLoadFail() {
        status = 3;
        if (loadFailView == null) {
            loadFailView = inflater.inflate(loadFailLayoutRes, null);
            loadFailIcon = loadFailView.findViewById(R.id.iv_page_load_fail);
            if (retryListener != null && loadFailIcon != null) {
                loadFailIcon.setOnClickListener(retryListener);
            }
            addView(loadFailView, 0, layoutParams);
        }
        updateVisibility(status);
    }

    /**
     * 内容
     */
    public final void showContent(View view) {
        // Only the first view passed is kept; later calls with a different view only switch
        // visibility back to the stored content.
        status = 0;
        if (contentView == null) {
            contentView = view;
            addView(contentView, 0, layoutParams);
        }
        updateVisibility(status);
    }


    /**
     * 根据状态更新，显示和隐藏View
     */
    private void updateVisibility(int status) {
        // Each view is created lazily, so one that was never shown is skipped.
        if (noDataView != null) {
            noDataView.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        }
        if (loadFailView != null) {
            loadFailView.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
