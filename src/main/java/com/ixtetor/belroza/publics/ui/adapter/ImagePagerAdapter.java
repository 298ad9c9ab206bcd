/*
 * Shows a list of ValueItem images as swipeable, zoomable pages and reports taps on a page to an
 * optional listener. The constructor builds a pool of four PhotoView pages up front.
 * instantiateItem takes the first pooled view, attaches it to the pager and loads the item's value
 * into it as an image. destroyItem clears the image and returns the view to the pool. The pager
 * matches pages to positions by comparing the returned view with its children.
 */
package com.ixtetor.belroza.publics.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixtetor.belroza.publics.bean.ValueItem;
import com.ixtetor.belroza.publics.util.ImageLoaderUtils;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter{

    List<ValueItem> items;
    /**
     * Pages not currently attached to the pager; starts with the four views fillViewPool adds, and
     * shrinks and grows as pages are created and destroyed.
     */
    private List<PhotoView> viewPool = new ArrayList<PhotoView>(4);

    private Context context;
    private OnPageClickListener listener;


    public ImagePagerAdapter(Context context, List<ValueItem> items) {
        // The context has to be stored before fillViewPool runs, because each pooled PhotoView is
        // constructed from it.
        this.context = context;
        fillViewPool();
        this.items = items;
    }


    //4个Holder
    private void fillViewPool() {
        for (int i = 0; i < 4; i++) {
            PhotoView page = new PhotoView(context);
            page.setAdjustViewBounds(true);
            this.viewPool.add(page);
        }
    }


    /**
     * 返回数据集数量
     *
     * @return int 数据集数量
     */
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object instanceof PhotoView){
            PhotoView v = (PhotoView) object;
            // The drawable is dropped before pooling so a reused page does not carry the previous
            // item's image into its next position.
            v.setImageDrawable(null);
            viewPool.add(v);
            container.removeView(v);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Holder
        PhotoView v = viewPool.remove(0);
        final ValueItem adImg = items.get(position);
        container.addView(v);
        ImageLoaderUtils.displayImage(v,adImg.getValue());
        v.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View v, float x, float y) {
                // The listener is read at tap time, so one set after this page was built still
                // receives the position and item captured here.
                if (listener != null) {
                    listener.onPageClick(position, adImg);
                }
            }
        });

        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    public void setOnPageClickListener(OnPageClickListener l) {
        this.listener = l;
    }

    public interface OnPageClickListener {
        void onPageClick(int position, ValueItem adImg);
    }



}
