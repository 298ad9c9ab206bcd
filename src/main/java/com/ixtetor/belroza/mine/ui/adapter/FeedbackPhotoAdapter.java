/*
 * Shows feedback photos in a grid of square cells, each with an optional delete button, and can
 * append an add-photo placeholder. When adding is enabled and the list is below maxCount, setData
 * appends the placeholder, an item whose value is the string "null". bindItem recognizes that item
 * and shows the add image without a delete button. Taps on a delete button reach the registered
 * OnPhotoDeleteListener together with the tapped ValueItem.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.bean.ValueItem;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.ImageLoaderUtils;
import com.ixtetor.belroza.publics.util.LoadingView;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 照片
 */
public class FeedbackPhotoAdapter extends BaseListAdapter<ValueItem> implements View.OnClickListener {
    private OnPhotoDeleteListener listener;
    /**
     * setData and bindItem both read this flag, so it must be set before setData for the
     * placeholder to appear.
     */
    private boolean addEnabled;
    /**
     * The placeholder counts against this limit. With 20, a list of 19 photos gets the placeholder
     * and a list of 20 does not.
     */
    private int maxCount = 20;

    public FeedbackPhotoAdapter(Activity context, List<ValueItem> data) {
        super(context, data);
    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    public void setAddEnabled(boolean enabled) {
        addEnabled = enabled;
    }

    public void setListener(OnPhotoDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(ViewHolder holder, ValueItem item, int position) {
        RelativeLayout rlRoot = holder.getView(R.id.rl_root);
        RoundedImageView ivPhoto = holder.getView(R.id.iv_photo);
        ImageView btDelete = holder.getView(R.id.bt_del);
        int w = LoadingView.getScreenWidth();
        // The cell side is a quarter of the screen width minus 20dp. For example, on a 1080-pixel
        // screen where dpToPx gives 60, the result is 270 - 60 = 210 pixels, used for both width
        // and height.
        int width = w / 4 - DensityUtils.dpToPx(context, 20.0F);
        int height = width;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.topMargin = DensityUtils.dpToPx(context, 12.0F);
        rlRoot.setLayoutParams(lp);
        // "null" marks the placeholder item that shows the add button
        if ("null".equals(item.getValue())) {
            btDelete.setVisibility(View.GONE);
            ivPhoto.setImageResource(R.mipmap.bt_add_photo);
        } else {
            ImageLoaderUtils.displayImage(ivPhoto, item.getValue());
            if (addEnabled) {
                btDelete.setVisibility(View.VISIBLE);
            } else {
                btDelete.setVisibility(View.GONE);
            }
            // The tag carries the item, so onClick can pass it to the listener without knowing the
            // row position.
            btDelete.setTag(item);
            btDelete.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        ValueItem item = (ValueItem) v.getTag();
        int id = v.getId();
        switch (id) {
            case R.id.bt_del:
                if (listener != null) {
                    listener.onPhotoDelete(v, item);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setData(List<ValueItem> data) {
        super.setData(data);
        if (addEnabled) {
            if (this.data.size() < maxCount) {
                // The placeholder goes into this.data itself, so it counts toward data.size() in
                // later checks.
                this.data.add(new ValueItem("null"));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_photo_item;
    }

    public interface OnPhotoDeleteListener {
        void onPhotoDelete(View view, ValueItem item);
    }
}
