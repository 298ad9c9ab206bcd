/*
 * Wraps a TabLayout inflated from a layout file and gives each tab a custom view with a title and
 * an indicator, styled from XML attributes. Each constructor calls initView, which reads the
 * attributes first so the tab mode and colours are known before the TabLayout is set up. addTab
 * records the title and the custom view in parallel lists and appends a tab. An internal selection
 * listener recolours the titles and shows only the selected tab's indicator. setupWithViewPager
 * adds a second listener that moves a ViewPager to the chosen tab and repeats the recolouring
 * through the custom view list; nothing here listens to the pager.
 */
package com.ixtetor.belroza.publics.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*
* 自定义的TabLayout
* */

public class EnhanceTabLayout extends FrameLayout {
    /**
     * titles and customViews grow together in addTab, so index i in both matches tab i as long as
     * tabs are only added through addTab.
     */
    private List<String> titles;
    private List<View> customViews;
    private TabLayout tabLayout;


    //标题未选中颜色
    private int normalTextColor;
    //标题选中颜色
    private int selectedTextColor;
    //选中指示器颜色
    private int indicatorColor;
    /**
     * Pixel sizes for the tab indicator; a width of 0 (the default) makes createTabView keep the
     * layout's own indicator size and ignore the height too.
     */
    private int indicatorHeight;
    private int indicatorWidth;
    //标题字体尺寸
    private int textSize;
    //TabLayout 布局模式
    private int tabMode;

    public EnhanceTabLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Indices 0 to 6 map to the fields as assigned below. Unset colours fall back to app colours.
     * Unset sizes fall back to a 1 px height, a 0 px width and 13 for the text size, and tabMode
     * defaults to 2. The text size is kept in sp, as createTabView sets it.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EnhanceTabLayout);
        indicatorColor = array.getColor(R.styleable.EnhanceTabLayout_etlIndicatorColor,
                context.getResources().getColor(R.color.main_color));
        normalTextColor = array.getColor(R.styleable.EnhanceTabLayout_etlTextColor,
                context.getResources().getColor(R.color.text_black));
        selectedTextColor = array.getColor(R.styleable.EnhanceTabLayout_etlSelectedTextColor,
                context.getResources().getColor(R.color.main_color));
        indicatorHeight = array.getDimensionPixelSize(R.styleable.EnhanceTabLayout_etlIndicatorHeight, 1);
        indicatorWidth = array.getDimensionPixelSize(R.styleable.EnhanceTabLayout_etlIndicatorWidth, 0);
        // An XML size is read in pixels and divided by scaledDensity to get sp. Example: 39 px at
        // scaledDensity 3 rounds to 13 sp; with no value the default 13 is already in sp.
        textSize = array.hasValue(R.styleable.EnhanceTabLayout_etlTextSize) ? Math.round(array.getDimension(R.styleable.EnhanceTabLayout_etlTextSize, 0)
                / context.getResources().getDisplayMetrics().scaledDensity) : 13;
        tabMode = array.getInt(R.styleable.EnhanceTabLayout_etlType, 2);
        // Recycling returns the TypedArray to the framework; array must not be read after this.
        array.recycle();
    }

    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        titles = new ArrayList<>();
        customViews = new ArrayList<>();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.enhance_tab_layout, this, true);
        tabLayout = (TabLayout) view.findViewById(R.id.enhance_tab_view);
        // A transparent ripple colour removes the visible press ripple on tabs.
        tabLayout.setTabRippleColor(ColorStateList.valueOf(getContext().getResources().getColor(R.color.transparent)));
        // Only tabMode 1 gives MODE_FIXED; the default 2 and any other value give MODE_SCROLLABLE.
        tabLayout.setTabMode(tabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Highlights the tab at the chosen position and dims the others
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // getTabAt is non-null for i below getTabCount. The return on a null custom
                    // view ends the whole loop, so tabs after a tab without a custom view are not
                    // recoloured.
                    View tabView = tabLayout.getTabAt(i).getCustomView();
                    if (tabView == null) {
                        return;
                    }
                    TextView textView = (TextView) tabView.findViewById(R.id.tv_title);
                    View indicator = tabView.findViewById(R.id.tab_item_indicator);

                    // Example: selecting position 2 of 4 gives tab 2 the selected colour and a
                    // visible indicator; tabs 0, 1 and 3 get the normal colour and INVISIBLE
                    // indicators, which keep their space.
                    if (i == tab.getPosition()) {
                        textView.setTextColor(selectedTextColor);
                        indicator.setBackgroundColor(indicatorColor);
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        textView.setTextColor(normalTextColor);
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Returns the list field itself, not a copy, so changes made through it are seen by
     * ViewPagerSyncListener.
     */
    public List<View> getCustomViewList() {
        return customViews;
    }


    /**
     * Added listeners run alongside the internal recolouring listener, not in place of it.
     */
    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener tabSelectedListener) {
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * Each call adds another listener, so calling it twice syncs the pager twice for every
     * selection.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        tabLayout.addOnTabSelectedListener(new ViewPagerSyncListener(viewPager, this));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * The custom view is built with the sizes read from the attributes, so attribute changes made
     * after construction do not reach new tabs.
     */
    public void addTab(String title) {
        titles.add(title);
        View customView = createTabView(getContext(), title, indicatorWidth, indicatorHeight, textSize);
        customViews.add(customView);
        tabLayout.addTab(tabLayout.newTab().setCustomView(customView));

    }


    /**
     * 创建Tab View
     */
    public static View createTabView(Context context, String title, int width, int height, int textSize) {
        // With a null parent, the root's layout_ attributes in the item layout are not applied;
        // the indicator's own params are still read below.
        View customView = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
        TextView titleText = (TextView) customView.findViewById(R.id.tv_title);
        // Height is applied only together with a positive width. Example: width 0 and height 4
        // leave both at the sizes in the item layout.
        if (width > 0) {
            View indicator = customView.findViewById(R.id.tab_item_indicator);
            ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            indicator.setLayoutParams(layoutParams);
        }
        // setTextSize with a plain number uses sp, which matches how readAttributes stores
        // textSize.
        titleText.setTextSize(textSize);
        titleText.setText(title);
        return customView;
    }


    /**
     * Holds the tab layout only through a WeakReference, so this listener does not keep it
     * reachable by itself; the ViewPager is held strongly.
     */
    public static class ViewPagerSyncListener implements TabLayout.OnTabSelectedListener {
        private final ViewPager viewPager;
        private final WeakReference<EnhanceTabLayout> layoutRef;

        public ViewPagerSyncListener(ViewPager viewPager, EnhanceTabLayout layout) {
            this.viewPager = viewPager;
            this.layoutRef = new WeakReference(layout);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The pager moves first, even if the tab layout has been collected and no recolouring
            // follows.
            viewPager.setCurrentItem(tab.getPosition());
            EnhanceTabLayout layout = layoutRef.get();
            if (layout != null) {
                List<View> customViewList = layout.getCustomViewList();
                // Nothing to recolour before the first addTab.
                if (customViewList == null || customViewList.size() == 0) {
                    return;
                }
                for (int i = 0; i < customViewList.size(); i++) {
                    View tabView = customViewList.get(i);

                    if (tabView == null) {
                        return;
                    }
                    TextView textView = (TextView) tabView.findViewById(R.id.tv_title);
                    View indicator = tabView.findViewById(R.id.tab_item_indicator);

                    if (i == tab.getPosition()) {
                        // A static nested class can read the outer class's private colour fields
                        // through the layout reference.
                        textView.setTextColor(layout.selectedTextColor);
                        indicator.setBackgroundColor(layout.indicatorColor);
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        textView.setTextColor(layout.normalTextColor);
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
