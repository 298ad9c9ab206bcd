/*
 * Builds the main screen's tab bar. Three fragment classes are paired by index with title strings
 * and optional icons, and each pair is added as a tab to the given tab manager, which shows
 * fragments in the container view. The constructor fills the arrays and then calls setupTabs,
 * which reads them. Each tab view is inflated from a shared layout, and the dividers are made
 * transparent.
 */
package com.ixtetor.belroza.publics.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.home.ui.fragment.HomeFragment;
import com.ixtetor.belroza.mine.ui.fragment.MineFragment;
import com.ixtetor.belroza.near.ui.fragment.NearFragment;
import com.ixtetor.belroza.publics.base.App;

/**
 * 导航条 设置Helper
 * 
 */

public class MainTabsHelper  {
    private FragmentActivity activity;

    private FragmentTabManager tabManager;

    /**
     * This array may be shorter than tabClasses; any index past its end gets icon 0.
     */
    private int[] tabIcons;

    /**
     * Read by the same index as tabClasses, so it needs at least as many entries, or the loop
     * throws.
     */
    private String[] tabTitles;

    private Class[] tabClasses;

    public MainTabsHelper(FragmentActivity mActivity,
            FragmentTabManager mTabManager) {
        this.activity = mActivity;
        this.tabManager = mTabManager;
        // 这里是初始化需要的fragment类
        tabClasses = new Class[] { HomeFragment.class,
                                   NearFragment.class,
                                   MineFragment.class};
        // 设置tab的图标
        tabIcons = new int[] {

        };
        // 设置标签的文字
        tabTitles = new String[] {
                App.getAppResources().getString(R.string.tab_one),
                App.getAppResources().getString(R.string.tab_two),
                App.getAppResources().getString(R.string.tab_three) };
        // Must come after the arrays are assigned, because setupTabs reads all three.
        this.setupTabs();
    }

    /**
     * 方法描述：把tab，tabContent、fragments关联起来
     */
    public void setupTabs() {
        // Binds the manager to the fragment manager and the container view before any tab is
        // added.
        tabManager.setup(activity, activity.getSupportFragmentManager(), R.id.container);

        for (int i = 0; i < tabClasses.length; i++) {
            // 没有对应图标时不显示图标
            TabHost.TabSpec tabSpec = tabManager.newTabSpec(tabTitles[i])
                    .setIndicator(this.createTabView(tabTitles[i], i < tabIcons.length ? tabIcons[i] : 0));
            // Passing null gives the fragment no argument bundle.
            tabManager.addTab(tabSpec, tabClasses[i], null);
        }
        // 分割线颜色设为透明
        TabWidget tw = tabManager.getTabWidget();
        tw.setDividerDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 方法描述：把tab 的传参 转化成view
     */
    private View createTabView(final String text, final int iconRes) {
        View view = View.inflate(activity, R.layout.main_tabhost_tab, null);
        ImageView img = (ImageView) view.findViewById(R.id.iv_tab);
        TextView tv = (TextView) view.findViewById(R.id.tv_tab);
        tv.setText(text);
        // With iconRes 0 no drawable is set, so the tab shows only its text.
        img.setImageResource(iconRes);
        return view;
    }

}
