/*
 * Searches parks by name. A search box is placed in the action bar, and each text change stores
 * the keyword in the SearchParkAdapter for highlighting and asks NearParkListPresenter to reload.
 * getKeyword returns the box's current text for the view contract. Tapping a result stores its
 * coordinates in AppPreferences, asks a running MainActivity to show its default near view, and
 * closes this screen. An empty or missing result list shows a no-data status in place of the list.
 */
package com.ixtetor.belroza.near.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.ui.activity.MainActivity;
import com.ixtetor.belroza.near.contract.NoticeContract;
import com.ixtetor.belroza.near.parking.NearbyPark;
import com.ixtetor.belroza.near.presenter.NearParkListPresenter;
import com.ixtetor.belroza.near.ui.adapter.SearchParkAdapter;
import com.ixtetor.belroza.publics.base.BaseWithListViewActivity;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.ActivityStack;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

public class SearchResultActivity extends BaseWithListViewActivity<NearParkListPresenter> implements TextWatcher,
        NoticeContract.NoticeView {

    private EditText searchInput;

    private ImageView clearButton;

    public static void launch() {
        AppHelper.getInstance().launchActivity(SearchResultActivity.class);
    }

    private static final String TAG = SearchResultActivity.class.getName();

    @Override
    public void initBeforeView() {
        super.initBeforeView();
        LogUtil.logError(TAG,"initPresenter");
        // The presenter is assigned here; onTextChanged skips loading while it is still null.
        presenter = new NearParkListPresenter(activity, this);
    }

    @Override
    public void findViews() {
        LogUtil.logError(TAG,"initChildView");
        // The view is inflated without a parent, so its layout params (full width, wrapped height,
        // left margin of public_margin) are set by hand.
        View searchLayout = LayoutInflater.from(activity).inflate(R.layout.search_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) getResources().getDimension(R.dimen.public_margin);
        searchLayout.setLayoutParams(params);
        searchInput = (EditText) searchLayout.findViewById(R.id.et_search);
        clearButton = (ImageView) searchLayout.findViewById(R.id.bt_clear);
        searchLayout.findViewById(R.id.ll_search).setBackgroundResource(R.color.white);
        searchLayout.findViewById(R.id.ll_et).setBackgroundResource(R.drawable.bg_gray_r_100);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        setupActionbarView(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_CENTER_VIEW_RIGHT_TEXT,
                searchLayout, getString(R.string.cancel), 0);
        // The back arrow is hidden; the right-hand cancel text is the way out, handled in onClick.
        actionbar.getIvActionbarBackLeft().setVisibility(View.GONE);
        actionbar.getTvActionbarRight().setOnClickListener(this);
        actionbar.setHeight(activity, 52);
        titleLine.setVisibility(View.VISIBLE);
        // The adapter must be a SearchParkAdapter because onTextChanged casts it to set the
        // keyword.
        adapter = new SearchParkAdapter(activity, null);
        actionbar.setBg(R.color.white);
        initRecyclerView();
        setEnableLoadMore(true);
        setPageLoading(true);
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_clear:
                // Setting empty text fires onTextChanged, which hides this button and reloads with
                // an empty keyword.
                searchInput.setText("");
                break;
            case R.id.tv_actionbar_right:
                handleBack();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This keeps the cursor at the end after every change.
        searchInput.setSelection(searchInput.getText().length());
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        ((SearchParkAdapter) adapter).setKeyword(s.toString());
        if (presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError(TAG,"onDestroy");
    }

    @Override
    public void onItemSelected(int position) {

        // The position indexes straight into the adapter data; longitude and latitude are stored
        // as strings.
        NearbyPark nearbyPark = (NearbyPark) adapter.getData().get(position);
        AppPreferences.getInstance().setSelectLng(String.valueOf(nearbyPark.getLng()));
        AppPreferences.getInstance().setSelectLat(String.valueOf(nearbyPark.getLat()));
        // showNearDefault is called only when MainActivity is on the stack and not finishing; this
        // screen closes either way.
        if (ActivityStack.getInstance().findActivity(MainActivity.class) != null &&
                !ActivityStack.getInstance().findActivity(MainActivity.class).isFinishing()) {
            ActivityStack.getInstance().findActivity(MainActivity.class).showNearDefault();
        }
        finish();
    }

    @Override
    public void showData(List datas) {
        // For null or zero items, the base showData is skipped and the no-data icon and messages
        // are shown instead.
        if(datas == null || datas.size() ==0){
            showStatus(R.mipmap.ic_no_data, R.string.data_empty_tip, R.string
                    .empty);
            return;
        }
        super.showData(datas);
    }

    @Override
    public String getKeyword() {
        return searchInput.getText().toString();
    }
}
