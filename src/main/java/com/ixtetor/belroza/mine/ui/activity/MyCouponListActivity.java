/*
 * Shows the user's coupons in three swipeable tabs: not used, used and expired. The three
 * fragments are built in initReceiverAndPresenter, and that list must be filled before
 * initViewPager hands it to the pager. Tab titles are added in the same order, so index 0, 1 and 2
 * must mean the same thing in both lists. The current tab index is saved in onSaveInstanceState
 * and restored after recreation.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.ui.fragment.CouponExpireFragment;
import com.ixtetor.belroza.mine.ui.fragment.CouponNotUsedFragment;
import com.ixtetor.belroza.mine.ui.fragment.CouponUsedFragment;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.ui.adapter.PublicPagerAdapter;
import com.ixtetor.belroza.publics.ui.view.EnhanceTabLayout;
import com.ixtetor.belroza.publics.ui.view.MultipleStatusView;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponListActivity extends BaseActivity {

    /**
     * Suffixed with the class name so the saved key does not clash with other keys in the same
     * Bundle.
     */
    private static final String KEY_POSITION = "position" + MyCouponListActivity.class.getName();
    private final String TAG = MyCouponListActivity.class.getName();
    /**
     * Resolved when the activity object is created, through App's resources. The order is not
     * used, used, expired, matching the fragment list.
     */
    private String[] tabTitles = {App.getAppResources().getString(R.string.my_coupon_not_used_default),
                                  App.getAppResources().getString(R.string.my_coupon_used_default),
                                  App.getAppResources().getString(R.string.my_coupon_expired_default)};
    private CouponNotUsedFragment notUsedFragment;
    private CouponUsedFragment usedFragment;
    private CouponExpireFragment expiredFragment;
    private List<Fragment> fragments;
    private EnhanceTabLayout tabLayout;
    private TextView exchangeButton;
    private ViewPager viewPager;
    private EditText couponCodeEdit;

    public static void start() {
        AppHelper.getInstance().launchActivity(MyCouponListActivity.class);
    }

    @Override
    protected void initReceiverAndPresenter() {
        super.initReceiverAndPresenter();
        // Builds a new list and new fragments each time it runs, and the add order sets the page
        // order.
        fragments = new ArrayList<>();
        notUsedFragment = new CouponNotUsedFragment();
        usedFragment = new CouponUsedFragment();
        expiredFragment = new CouponExpireFragment();
        fragments.add(notUsedFragment);
        fragments.add(usedFragment);
        fragments.add(expiredFragment);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.my_coupon_list_activity);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
                getString(R.string.my_coupon_title), "", 0);
        // Sends clicks on the right action bar text to this activity's onClick.
        actionbar.getTvActionbarRight().setOnClickListener(this);
        statusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        viewPager = (ViewPager) findViewById(R.id.vp_bottom);
        tabLayout = (EnhanceTabLayout) findViewById(R.id.tab_layout);
        couponCodeEdit = (EditText) findViewById(R.id.et_coupon_code);
        exchangeButton = (TextView) findViewById(R.id.bt_exchange);
        initViewPager();
    }

    private void initViewPager() {
        // The pager gets the support fragment manager and the fragment list, so the list must
        // already be filled here.
        viewPager.setAdapter(new PublicPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // This listener moves the selected tab on each swipe, and setupWithViewPager ties tab taps
        // back to the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setHorizontalFadingEdgeEnabled(false);
        // One tab per title is added after the pager is linked, and the three titles match the
        // three fragments.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabTitles[i]);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current page index so the same tab can be reselected after recreation.
        outState.putInt(KEY_POSITION, viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, so the first tab is the fallback.
        viewPager.setCurrentItem(savedInstanceState.getInt(KEY_POSITION));
    }
}
