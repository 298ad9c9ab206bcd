/*
 * Shows the user's parking records on two swipeable tabs: records still to be paid and past
 * records. The two fragments are created once, before the views. The pager is then built from that
 * list, so the tab at index 0 and the fragment at index 0 always refer to the same page. Selecting
 * a tab tells the matching fragment to load its data. The current page index is saved with the
 * instance state and restored on recreation.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.ui.fragment.ParkingRecordHistoryFragment;
import com.ixtetor.belroza.mine.ui.fragment.ParkingRecordToBePaidFragment;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.ui.adapter.PublicPagerAdapter;
import com.ixtetor.belroza.publics.ui.view.EnhanceTabLayout;
import com.ixtetor.belroza.publics.ui.view.MultipleStatusView;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class MyParkingRecordListActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private final String TAG = MyParkingRecordListActivity.class.getName();
    private ViewPager viewPager;
    private ParkingRecordToBePaidFragment toBePaidFragment;
    private ParkingRecordHistoryFragment historyFragment;

    private EnhanceTabLayout tabLayout;
    /**
     * Order matters: the pending fragment comes first, then the history fragment. onTabSelected
     * relies on this order when it maps positions 0 and 1 to fragments.
     */
    private List<Fragment> fragments;
    /**
     * Filled from app resources when the activity object is built. It has one title per fragment,
     * in the same order as the fragments list.
     */
    private String[] tabTitles = {App.getAppResources().getString(R.string.my_parking_records_to_be_paid),
            App.getAppResources().getString(R.string.my_parking_records_history)
    };
    /**
     * The bundle key is the word position followed by the class name, which keeps it apart from
     * keys written by other screens.
     */
    private static final String STATE_POSITION = "position" + MyParkingRecordListActivity.class.getName();

    public static void start() {
        AppHelper.getInstance().launchActivity(MyParkingRecordListActivity.class);
    }

    @Override
    protected void initReceiverAndPresenter() {
        super.initReceiverAndPresenter();
        // The fragment list must exist before initData calls initViewPager, because the pager
        // adapter is built directly from it.
        fragments = new ArrayList<>();
        toBePaidFragment = new ParkingRecordToBePaidFragment();
        historyFragment = new ParkingRecordHistoryFragment();
        fragments.add(toBePaidFragment);
        fragments.add(historyFragment);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.my_parking_record_list_activity);

        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.my_parking_records_title),"",0);
        // The right-hand action bar text is routed to this activity's onClick. That method is not
        // overridden here, so the base class handles it.
        actionbar.getTvActionbarRight().setOnClickListener(this);
        statusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        viewPager = (ViewPager) findViewById(R.id.vp_bottom);
        tabLayout = (EnhanceTabLayout) findViewById(R.id.tab_layout);
        initViewPager();
    }

    private void initViewPager() {
        // The pager adapter uses the support fragment manager, so the two fragments are hosted and
        // kept by this activity.
        PublicPagerAdapter adapter = new PublicPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // This keeps the inner tab strip's indicator in step with pager swipes, while the tab
        // listener added below handles the reverse direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setHorizontalFadingEdgeEnabled(false);
        tabLayout.addOnTabSelectedListener(this);

        // Titles are added in array order, so tab index i shows tabTitles[i], which matches
        // fragments.get(i).
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabTitles[i]);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the page index is saved. The fragments are created again in
        // initReceiverAndPresenter.
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the key is missing, getInt returns 0 and the pager falls back to the to-be-paid tab.
        viewPager.setCurrentItem(savedInstanceState.getInt(STATE_POSITION));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions 0 and 1 match the order of the fragments list. Any other position is ignored,
        // and reselecting a tab does not reload it.
        switch (tab.getPosition()) {
            case 0:
                toBePaidFragment.loadPageData();
                break;
            case 1:
                historyFragment.loadPageData();
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
