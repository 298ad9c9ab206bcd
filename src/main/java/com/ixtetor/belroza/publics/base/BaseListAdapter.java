/*
 * Feeds a RecyclerView from a list of T, with optional header and footer views placed before and
 * after the data rows. Adapter positions run headers, then data, then footers, and
 * getItemViewType, createItemViewHolder and bindViewHolder all subtract the header count to map a
 * position to a data index. Subclasses give the row layout in getLayoutId and fill each data row
 * in bindItem.
 */
package com.ixtetor.belroza.publics.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtetor.belroza.publics.ui.view.ViewHolder;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    private static final String TAG = "com.ixtetor.belroza.publics.base.a";

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int pos);
    }

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Keys double as view types; the header at position p uses the p-th smallest key, so headers
     * show in key order.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    protected List<T> data;
    protected Context context;
    // Adapter构造函数
    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return (position >= (getHeaderCount() + data.size()));
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    /**
     * @Description:设置数据
     */
    public void setData(List<T> datas) {
        // Null resets to an empty list. Otherwise the items are copied into the existing list,
        // which may be the constructor's argument; passing that same list skips the copy, since
        // clearing it would empty the source too.
        if (datas == null) {
            this.data = new ArrayList<>();
        } else if (datas != this.data) {
            this.data.clear();
            this.data.addAll(datas);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + data.size();
    }

    /**
     * @Description:获取所有data
     */
    public List<T> getData() {
        return data;
    }

    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        LogUtil.logError(TAG, "onCreateViewHolder");
        //添加View
        if (headerViews.get(i) != null) {
            return new ViewHolder(headerViews.get(i));
        } else if (footerViews.get(i) != null) {
            return new ViewHolder(footerViews.get(i));
        } else {
            // getCustomView returns null, so the getLayoutId layout is inflated each time.
            View customView = getCustomView();
            if (customView == null) {
                customView = LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(), viewGroup, false);
            }
            // Listeners and header count are passed as they stand now; holders built earlier keep
            // what they were given.
            return new ViewHolder(customView, itemClickListener, itemLongClickListener, getHeaderCount());
        }
    }

    /**
     * 自定义item布局
     *
     * @return
     */
    private View getCustomView() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // With 1 header and 3 items, position 4 maps to footer index 0.
            return footerViews.keyAt(position - getHeaderCount() - data.size());
        } else {
            // A data row's type is its data index: with 2 headers, position 5 gives type 3, so
            // every data row gets its own type unless that index equals a header or footer key.
            return (position - getHeaderCount());
        }
    }

    public void bindViewHolder(ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        //绑定相应View数据
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        bindItem(viewHolder, data.get(position - getHeaderCount()), position - getHeaderCount());
    }


    public abstract void bindItem(ViewHolder viewHolder, T item, int position);

    public abstract int getLayoutId();

    /**
     * 根据位置获取数据
     *
     * @return
     */
    public T getItem(int i) {
        if (data == null)
            return null;
        // Indices at or past the end give null instead of throwing.
        return i < data.size() ? data.get(i) : null;
    }

    public int getDataCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds since createItemViewHolder only builds ViewHolder instances.
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

}
