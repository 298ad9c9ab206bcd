/*
 * Holds the advert list and builds one ImageView per page, loading its picture URL through
 * ImageLoaderUtils. setData replaces the list and notifies, and the RollPagerView's observer turns
 * that into new dots and a restarted loop. Because getItemPosition returns POSITION_NONE, the
 * pager rebuilds every page on each notify, so a new list never shows old pictures.
 */
package com.ixtetor.belroza.publics.ui.view.viewpage.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtetor.belroza.publics.bean.Advertisement;
import com.ixtetor.belroza.publics.bean.WebPageInfo;
import com.ixtetor.belroza.publics.ui.activity.WebActivity;
import com.ixtetor.belroza.publics.ui.view.viewpage.RollPagerView;
import com.ixtetor.belroza.publics.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Advert pages for a RollPagerView: each shows the advert's picture; a tap opens its link in
 * WebActivity.
 */
public class ImageLoopAdapter extends PagerAdapter {
    private final Activity activity;
    private final RollPagerView pagerView;
    private List<Advertisement> data = new ArrayList<>();

    public ImageLoopAdapter(Activity activity, RollPagerView pagerView) {
        this.activity = activity;
        this.pagerView = pagerView;
    }

    /** Seconds each page stays before the pager turns to the next. */
    public void setLoopDuration(int seconds) {
        // Converts seconds to milliseconds; for example, 5 gives 5000. The long literal makes the
        // product a long.
        pagerView.setPlayDelay(seconds * 1000L);
    }

    public void setData(List<Advertisement> list) {
        // Null becomes an empty list. A given list is kept as the same object, so later changes to
        // it reach the pager only after another notify.
        data = list == null ? new ArrayList<Advertisement>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Advertisement advert = data.get(position);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtils.displayImage(imageView, advert.getPicUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An advert without a link does nothing when tapped.
                if (!TextUtils.isEmpty(advert.getClickUrl())) {
                    WebPageInfo webPageInfo = new WebPageInfo();
                    // The advert's id, link and name become the web page's id, url and title.
                    webPageInfo.id = advert.getAdId();
                    webPageInfo.url = advert.getClickUrl();
                    webPageInfo.title = advert.getAdvertisingName();
                    WebActivity.start(webPageInfo, 1);
                }
            }
        });
        container.addView(imageView);
        // The view itself is the page key, which matches the identity test in isViewFromObject.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
