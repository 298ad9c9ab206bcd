/*
 * Shows nearby car parks as markers on an AMap map, above a bottom pager of three tabbed lists:
 * open spots, monthly cards and berth reservations. A strip of the user's berth booking orders
 * appears only on the berth tab. The presenter loads parks around the latitude and longitude
 * stored in AppPreferences. showParks then clears the map, passes the parks to the selected tab's
 * sub-fragment, and adds one marker per park, using the park's list index as the marker's zIndex.
 * A marker click reads that zIndex back to look up the park and fill the detail panel for the
 * current tab. When a touched map's camera settles, the new center is stored and data reloads if
 * no parks are loaded or the center moved more than 500 m.
 */
package com.ixtetor.belroza.near.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.ui.activity.MainActivity;
import com.ixtetor.belroza.near.contract.OrderContract;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.near.parking.ParkRecord;
import com.ixtetor.belroza.near.parking.ServiceStatus;
import com.ixtetor.belroza.near.presenter.NearbyListPresenter;
import com.ixtetor.belroza.near.task.MainActivityTask;
import com.ixtetor.belroza.near.ui.activity.BerthSubscribeActivity;
import com.ixtetor.belroza.near.ui.activity.OpenMonthlyCardActivity;
import com.ixtetor.belroza.near.ui.activity.SearchResultActivity;
import com.ixtetor.belroza.near.ui.adapter.NearBookingOrderAdapter;
import com.ixtetor.belroza.near.ui.adapter.SupportAdapter;
import com.ixtetor.belroza.near.ui.dialog.MapSelectDialog;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseFragment;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.ui.activity.PreviewActivity;
import com.ixtetor.belroza.publics.ui.adapter.PublicPagerAdapter;
import com.ixtetor.belroza.publics.ui.view.ConfirmDialog;
import com.ixtetor.belroza.publics.ui.view.EnhanceTabLayout;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.LogUtil;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener interfaces are registered on the map in initMap and on the tab layout in initTabs.
 * The OrderView methods are what the presenter created in initPresenter can call back.
 */
public class NearFragment extends BaseFragment<NearbyListPresenter> implements
        TabLayout.OnTabSelectedListener, AMap.OnCameraChangeListener
        , AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, OrderContract.OrderView {

    private static final String TAG = NearFragment.class.getName();
    /**
     * Key under which onSaveInstanceState stores the bottom pager's current item. It includes the
     * class name so it does not clash with other keys in the same bundle.
     */
    private static final String STATE_POSITION = "position" + NearFragment.class.getName();
    private MapView mapView;
    private ViewPager viewPager;
    private ViewPager vpBookingOrder;
    private EnhanceTabLayout tabLayout;
    private LinearLayout clickBottomLayout;
    private LinearLayout llBottom;
    private TextView tvParkName;
    private TextView tvParkNameCard;
    private TextView tvParkNameBerth;
    private TextView tvParkType;
    private TextView tvParkTypeCard;
    private TextView tvParkTypeBerth;
    private TextView tvParkDistance;
    private TextView tvParkDistanceBerth;
    private TextView tvParkDistanceCard;
    private TextView tvParkLotNum;
    private TextView tvParkLotNumCard;
    private TextView tvParkLotNumBerth;
    private TextView btBerth;
    private TextView tvAmountCard;
    private TextView tvRule;
    private RecyclerView rvSupport;
    private View vPark;
    private View vCard;
    private View vBerth;
    /**
     * Stays null until initMap runs. showParks, addMarkers, resetMarkers and onDestroy use it
     * without a null check, so they must run after initViews.
     */
    private AMap aMap = null;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. It delays mapRefreshTask after a touch, and releaseMapTask clears it.
     */
    private Handler handler = new Handler();
    private NearBookingOrderAdapter bookingAdapter;
    private List<Fragment> pages;
    private NearParkSubFragment parkFragment;
    private NearParkSubFragment cardFragment;
    private NearParkSubFragment berthFragment;
    /**
     * False until showBerthOrders runs, so the berth panel's book button starts disabled. It turns
     * true only when fewer than three orders are reported.
     */
    private boolean berthAvailable;
    private ConfirmDialog cancelOrderDialog;
    private MapSelectDialog parkDetailDialog;
    private SupportAdapter supportAdapter;
    private ScaleAnimation zoomInAnimation;
    private ScaleAnimation zoomOutAnimation;
    /**
     * Set by selectPark and read later by the bottom layout's click handler. It keeps the last
     * selected park until another marker is clicked.
     */
    private CarPark selectedPark;
    /**
     * Set by the scan and cancel callbacks of the booking adapter. It is read later by
     * onQrCodeScanned and by the cancel dialog's confirm button.
     */
    private ParkRecord selectedOrder;
    /**
     * Set true by onMarkerClick and cleared on the next touch ACTION_UP. While true,
     * resetBottomPanel leaves the detail panel open.
     */
    private boolean markerClicked;//是否点击泊位
    private boolean mapTouched;//是否触碰地图进行过拖拽或缩放
    private boolean cameraMoving;//地图当前是否正在移动
    /**
     * Replaced at the end of every onCameraChangeFinish. The next finished move measures its 500 m
     * distance from it.
     */
    private CameraPosition lastCameraPosition;
    /**
     * Posted 300 ms after each touch release. releaseMapTask nulls it on destroy.
     */
    private MainActivityTask mapRefreshTask;//重载地图上的车位
    /**
     * The order here must match the order of pages, the sub-fragment modes 0, 1 and 2, and the
     * position numbers tested in selectPark, showParks, onClick and onTabSelected.
     */
    private String[] tabTitles = {
            App.getAppResources().getString(R.string.near_open_spot_bt),
            App.getAppResources().getString(R.string.near_open_monthly_card_bt),
            App.getAppResources().getString(R.string.near_reserve_parking_space_bt)
    };
    /**
     * Duration in milliseconds shared by both marker scale animations.
     */
    protected final long animationDuration = 100L;


    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        // BaseFragment calls this on every onCreateView while it keeps the first content view,
        // whose pager holds the pages built here; they are built once.
        if (pages != null) {
            return;
        }
        // mapRefreshTask casts the host to MainActivity, so this fragment only works inside
        // MainActivity.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mapRefreshTask = new MainActivityTask((MainActivity) activity);
        pages = new ArrayList<>();
        parkFragment = new NearParkSubFragment();
        cardFragment = new NearParkSubFragment();
        berthFragment = new NearParkSubFragment();
        // Each mode equals the page's index in pages and its tab position: 0 for open spots, 1 for
        // monthly card, 2 for berth.
        parkFragment.setMode(0);
        cardFragment.setMode(1);
        berthFragment.setMode(2);
        pages.add(parkFragment);
        pages.add(cardFragment);
        pages.add(berthFragment);
    }

    @Override
    public void initPresenter() {
        // The presenter gets this fragment as its view, and it reports results through showParks,
        // showBerthOrders and the other OrderView methods.
        presenter = new NearbyListPresenter(activity, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, which leaves attaching the returned view to the fragment
        // machinery.
        return inflater.inflate(R.layout.near_fragment, container, false);
    }

    @Override
    protected void initContentData(View view, Bundle savedInstanceState) {
        initViews(view, savedInstanceState);

    }

    /**
     * 初始化View
     */

    public void initViews(View view, Bundle savedInstanceState) {
        // The name, type, distance and lot views come in three sets, one each inside vPark, vCard
        // and vBerth. selectPark fills only the set belonging to the selected tab.
        mapView = (MapView) view.findViewById(R.id.b_map_view);
        viewPager = (ViewPager) view.findViewById(R.id.vp_bottom);
        tabLayout = (EnhanceTabLayout) view.findViewById(R.id.tab_layout);
        llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        vpBookingOrder = (ViewPager) view.findViewById(R.id.vp_booking_order);
        clickBottomLayout = (LinearLayout) view.findViewById(R.id.ll_click_bottom);
        tvParkName = (TextView) view.findViewById(R.id.tv_park_name);
        tvParkNameCard = (TextView) view.findViewById(R.id.tv_park_name_card);
        tvParkNameBerth = (TextView) view.findViewById(R.id.tv_park_name_berth);
        tvParkType = (TextView) view.findViewById(R.id.tv_park_type);
        tvParkTypeCard = (TextView) view.findViewById(R.id.tv_park_type_card);
        tvParkTypeBerth = (TextView) view.findViewById(R.id.tv_park_type_berth);
        tvParkDistance = (TextView) view.findViewById(R.id.tv_park_distance);
        tvParkDistanceBerth = (TextView) view.findViewById(R.id.tv_park_distance_berth);
        tvParkDistanceCard = (TextView) view.findViewById(R.id.tv_park_distance_card);
        tvParkLotNum = (TextView) view.findViewById(R.id.tv_park_lot_num);
        tvParkLotNumCard = (TextView) view.findViewById(R.id.tv_park_lot_num_card);
        tvParkLotNumBerth = (TextView) view.findViewById(R.id.tv_park_lot_num_berth);
        btBerth = (TextView) view.findViewById(R.id.bt_berth);
        tvAmountCard = (TextView) view.findViewById(R.id.tv_amount_card);
        tvRule = (TextView) view.findViewById(R.id.tv_rule);
        rvSupport = (RecyclerView) view.findViewById(R.id.rv_support);
        vPark = view.findViewById(R.id.v_park);
        vCard = view.findViewById(R.id.v_card);
        vBerth = view.findViewById(R.id.v_berth);

        // Starts with no data. showParkServices later supplies the labels, laid out four per row.
        supportAdapter = new SupportAdapter(activity, null);
        rvSupport.setLayoutManager(new GridLayoutManager(activity, 4));
        rvSupport.setAdapter(supportAdapter);

        final View vSearch = view.findViewById(R.id.v_search);
        final EditText etSearch = (EditText) view.findViewById(R.id.et_search);
        // Because the field cannot take focus, a tap reaches the click listener and opens the
        // search page instead of the keyboard.
        etSearch.setFocusable(false);//默认不能编辑

        RelativeLayout.LayoutParams vSearchLayoutParams = (RelativeLayout.LayoutParams) vSearch.getLayoutParams();
        // The top margin is the status bar height plus interval_item_height. For example, 72 px
        // and 48 px give a 120 px margin, which places the search bar just below the status bar.
        vSearchLayoutParams.topMargin = (int) (PreviewActivity.getStatusBarHeight(activity) + getResources().getDimension(R.dimen.interval_item_height));
        vSearch.setLayoutParams(vSearchLayoutParams);

        // All these clicks go to onClick, which dispatches on the view id.
        vSearch.setOnClickListener(this);
        etSearch.setOnClickListener(this);
        clickBottomLayout.setOnClickListener(this);
        view.findViewById(R.id.bt_location).setOnClickListener(this);

        setPageLoading(true);
        // restoreTabPosition runs last so the pager already has its adapter and the tab listener
        // is already registered when the page changes.
        initBookingOrderAdapter();
        initTabs();
        initMap(savedInstanceState);
        restoreTabPosition();
    }

    /**
     * Checks for null because it is public and can be called before initViews has found the pager.
     * It restores the tab that onTabSelected last stored in MainActivity.nearMode.
     */
    public void restoreTabPosition() {
        if(viewPager != null) {
            viewPager.setCurrentItem(MainActivity.nearMode);
        }
    }

    private void initBookingOrderAdapter() {
        bookingAdapter = new NearBookingOrderAdapter(activity);
        bookingAdapter.setOrderActionListener(new NearBookingOrderAdapter.OrderActionListener() {
            @Override
            public void onScanCode(ParkRecord order) {
                // Kept so onQrCodeScanned can pass this order's car park id once the scan result
                // comes back.
                selectedOrder = order;
                // The capture screen opens only when all three permissions are granted. Otherwise
                // all three are requested under code 194, and this call returns without scanning.
                if (
                        ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        ) {
                    AppHelper.getInstance().launchActivity(CaptureActivity.class);
                } else {
                    AppHelper.getInstance().requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 194);
                }
            }

            @Override
            public void onNavigate(ParkRecord order) {
                // Navigation builds a temporary CarPark from the order's address and coordinates
                // so the same map-select dialog used for parks can show it.
                showMapSelectDialog(new CarPark(order.getParkAddress(), order.getLng(), order.getLat()));
            }

            @Override
            public void onModify(ParkRecord order) {
                BerthSubscribeActivity.startForOrder(order.getId());
            }

            @Override
            public void onCancel(ParkRecord order) {
                selectedOrder = order;
                showCancelOrderDialog();
            }

        });
        // A 10 dp page margin with clipping turned off lets neighbouring orders show inside the
        // side padding that showBerthOrders sets.
        vpBookingOrder.setAdapter(bookingAdapter);
        vpBookingOrder.setPageMargin(DensityUtils.dpToPx(activity, 10));
        vpBookingOrder.setClipToPadding(false);
        vpBookingOrder.setClipChildren(false);
    }

    /**
     * selectedOrder must already be set by onScanCode. If it is null, reading its car park id
     * throws a NullPointerException.
     */
    public void onQrCodeScanned(String qrContent) {
        if (presenter != null) {
            presenter.handleQrScan(qrContent,selectedOrder.getCarParkId());
        }
    }

    /**
     * 取消订单的场合
     */
    private void showCancelOrderDialog() {
        // The dialog is built once and then reused. Its confirm handler reads selectedOrder when
        // pressed, so it cancels the order most recently passed to onCancel.
        if (cancelOrderDialog == null) {
            cancelOrderDialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                    .setMessage(getString(R.string.cancel_order_dialog_tip))//弹出的提示
                    .setConfirmText(getString(R.string.dialog_got_it_bt))//确认
                    .setCancelText(getString(R.string.cancel))   //取消
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View view) {
                    if (presenter != null) {
                        presenter.cancelBerthOrder(selectedOrder.getId());//取消订单
                    }

                }

                @Override
                public void onCancel(View view) {

                }
            })
                    .build();
        }
        cancelOrderDialog.show();
    }

    private void showMapSelectDialog(CarPark park) {
        // Nothing is shown for an activity that is already closing, so no dialog window is opened
        // for it.
        if (activity.isFinishing()) {
            return;
        }
        if (parkDetailDialog == null) {
            parkDetailDialog = new MapSelectDialog(activity);
        }
        // One dialog instance serves every park. setPark is called on each show with the park to
        // display.
        parkDetailDialog.show();
        parkDetailDialog.setPark(park);
    }

    /**
     * Both dialogs are cancelled if visible and then dropped, so any later use builds fresh ones.
     */
    private void dismissDialogs() {
        if (cancelOrderDialog != null) {
            if (cancelOrderDialog.isShowing()) {
                cancelOrderDialog.cancel();
            }
            cancelOrderDialog = null;
        }
        if (parkDetailDialog != null) {
            if (parkDetailDialog.isShowing()) {
                parkDetailDialog.cancel();
            }
            parkDetailDialog = null;
        }
    }

    private void initTabs() {
        if (getActivity() == null) {
            return;
        }
        // Pages are managed by the activity's fragment manager, so page index i is pages.get(i).
        viewPager.setAdapter(new PublicPagerAdapter(getActivity().getSupportFragmentManager(), pages));
        viewPager.setCurrentItem(0);
        // Page swipes drive tab selection through this listener. setupWithViewPager links the tabs
        // to the pager the other way.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setHorizontalFadingEdgeEnabled(false);
        // Adds one tab per title, giving three tabs to match the three pages.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabTitles[i]);
        }
        // Registered after the tabs are added: adding the first tab selects it, which would
        // otherwise overwrite MainActivity.nearMode before restoreTabPosition reads it.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// 保存当前地图的状态
        // Saves the bottom page index under STATE_POSITION next to the map's own state.
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
    }

    private void initMap(Bundle savedInstanceState) {
        // MapView must receive onCreate with the saved state before getMap is called. The camera
        // then starts at zoom level 12.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.setOnMapLoadedListener(this);//监听地图加载
        aMap.setOnMarkerClickListener(this);//监听标记
        aMap.setOnCameraChangeListener(this);//监听地图状态改变
        aMap.setOnMapTouchListener(this);//监听地图触碰
        ((MainActivity) activity).startLocationIfPermitted();//开始定位
    }

    /**
     * 给地图显示所有的车位的标记
     */
    public void addMarkers(List<CarPark> parks) {
        // The list index i becomes the marker's zIndex. onMarkerClick and resetMarkers convert it
        // back with getPark, so the third park gets zIndex 2, and clicking it calls selectPark(2).
        for (int i = 0; i < parks.size(); i++) {
            MarkerOptions markerOption = createMarkerOptions(parks.get(i), i, R.mipmap.infowindow_bg, R.color.white);
            aMap.addMarker(markerOption);
        }
    }

    /**
     * Inflates a new mark_item view on each call, styles its background and text colors, writes
     * the park's distance text, and turns the view into the marker bitmap. It is called with
     * infowindow_bg and white for normal markers, and with infowindow_bg_select and main_color for
     * the selected one.
     */
    private MarkerOptions createMarkerOptions(CarPark park, int zIndex, int bgResId, int textColorResId) {
        LatLng latLng = park.getLatLng();
        View infoWindow = View.inflate(activity, R.layout.mark_item, null);
        infoWindow.setBackgroundResource(bgResId);
        TextView tvDistance = (TextView) infoWindow.findViewById(R.id.tv_distance);
        TextView tvP = (TextView) infoWindow.findViewById(R.id.tv_p);
        tvDistance.setTextColor(getResources().getColor(textColorResId));
        tvP.setTextColor(getResources().getColor(textColorResId));
        tvDistance.setText(park.getDistanceText());
        BitmapDescriptor marker = BitmapDescriptorFactory.fromView(infoWindow);
        return new MarkerOptions()
                .position(latLng)
                .icon(marker)
                .zIndex(zIndex)//与marker的index对应
                .draggable(true);
    }

    /**
     * 选中地图上的车场，并显示底部详情
     */
    public void selectPark(int i) {
        LogUtil.logError(TAG, "clickPark" + i);
        if (presenter == null) {
            return;
        }
        // If getPark returns null, the method stops and the panel keeps its earlier content.
        selectedPark = presenter.getPark(i);//车位
        if (selectedPark == null) {
            return;
        }
        // Services are requested with this park's id before the panel texts are filled.
        presenter.loadParkServices(selectedPark.getCarParkId());//加载车位详细

        // 修改底部弹出框
        llBottom.setVisibility(View.INVISIBLE);
        clickBottomLayout.setVisibility(View.VISIBLE);//点击车位后显示的布局

        // 名字设置
        if (!TextUtils.isEmpty(selectedPark.getParkName())) {
            tvParkName.setText(selectedPark.getParkName());//把点中停车场的名字加上去
        } else {
            tvParkName.setText(R.string.tx_default);
        }

        // 设置 停车场的类型，是路边停车还是，室内停车
        switch (selectedPark.getType()) {
            case 0:// 路边停车
                tvParkType.setText(R.string.near_on_street_parking);
                break;
            case 1:// 室内停车
                tvParkType.setText(R.string.near_garage_parking);
                break;
        }
        // Only the panel for the selected tab is made visible and filled. The other two are
        // hidden.
        switch (tabLayout.getTabLayout().getSelectedTabPosition()) {
            case 0:

                // 下面是否显示这个车场的信息
                vPark.setVisibility(View.VISIBLE);
                vCard.setVisibility(View.GONE);
                vBerth.setVisibility(View.GONE);

                // 设置这个车场的名字 =======================================
                if (tvParkName != null) {
                    if (!TextUtils.isEmpty(selectedPark.getParkName())) {
                        tvParkName.setText(selectedPark.getParkName());
                    } else {
                        tvParkName.setText(activity.getString(R.string.tx_default));
                    }
                }

                // 停车类型 ==============================================
                if (tvParkType != null) {
                    switch (selectedPark.getType()) {
                        case 0:
                            tvParkType.setText(R.string.near_on_street_parking);
                            break;
                        case 1:
                            tvParkType.setText(R.string.near_garage_parking);
                            break;
                    }
                }
                if (tvParkDistance != null) {
                    tvParkDistance.setText(selectedPark.getDistanceText());
                }

                // 这个车场还有多少个车位可以用
                tvParkLotNum.setText(TextHelper.highlightKeyword(activity,
                        activity.getString(R.string.near_open_spot_tip, selectedPark.getSurplusSpace(), selectedPark.getCarSpaceSize())
                        , String.valueOf(selectedPark.getSurplusSpace()), R.style.map_parking_lot_tx_style));

                // The rule line is shown only when the park has a non-empty charge rule remark.
                if (!TextUtils.isEmpty(selectedPark.getChargeRuleRemark())) {
                    tvRule.setVisibility(View.VISIBLE);
                    tvRule.setText(selectedPark.getChargeRuleRemark());
                } else {
                    tvRule.setVisibility(View.GONE);
                }

                break;
            case 1:


                // 下面是否显示这个车场的信息
                vPark.setVisibility(View.GONE);
                vCard.setVisibility(View.VISIBLE);
                vBerth.setVisibility(View.GONE);

                //  设置这个车场的名字
                if (tvParkNameCard != null) {
                    if (!TextUtils.isEmpty(selectedPark.getParkName())) {
                        tvParkNameCard.setText(selectedPark.getParkName());
                    } else {
                        tvParkNameCard.setText(activity.getString(R.string.tx_default));
                    }
                }
                //===================================================================
                // 设置车位的类型
                if (tvParkTypeCard != null) {
                    switch (selectedPark.getType()) {
                        case 0:
                            tvParkTypeCard.setText(R.string.near_on_street_parking);
                            break;
                        case 1:
                            tvParkTypeCard.setText(R.string.near_garage_parking);
                            break;
                    }
                }

                // 这个车场的基本信息
                tvParkLotNumCard.setText(activity.getString(R.string.near_open_monthly_card_tip_1, selectedPark.getNumber()));
                tvParkDistanceCard.setText(selectedPark.getDistanceText());//距离

                // 金额
                tvAmountCard.setText
                        (TextHelper.highlightKeyword(activity, activity.getString(R.string.company_element, selectedPark.getCardType())
                                , selectedPark.getCardType()
                                , R.style.map_parking_lot_tx_style));
                break;
            case 2:

                // 下面是否显示这个车场的信息
                vPark.setVisibility(View.GONE);
                vCard.setVisibility(View.GONE);
                vBerth.setVisibility(View.VISIBLE);

                // 名称
                if (tvParkNameBerth != null) {
                    if (!TextUtils.isEmpty(selectedPark.getParkName())) {
                        tvParkNameBerth.setText(selectedPark.getParkName());
                    } else {
                        tvParkNameBerth.setText(activity.getString(R.string.tx_default));
                    }
                }

                // On the berth tab the type text is always the garage string, whatever getType
                // returns.
                tvParkTypeBerth.setText(R.string.near_garage_parking);

                // 预定多少个车位
                tvParkLotNumBerth.setText(activity.getString(R.string.near_reserve_parking_space_tip, selectedPark.getSubSpace()));

                // 距离
                tvParkDistanceBerth.setText(selectedPark.getDistanceText());

                // The book button follows berthAvailable, which showBerthOrders turns off at three
                // or more orders.
                btBerth.setEnabled(berthAvailable);
                break;

        }
    }

    @Override
    public void onMapLoaded() {
        LogUtil.logError(TAG, "onMapLoaded");
        // Centers on the stored point once the map has finished loading.
        moveCameraToLocation();
    }

    public void moveCameraToLocation() {
        // The camera is moved only while the near tab is shown, that is, while currentTab equals
        // nearTab.
        if(MainActivity.currentTab != ActionBarConstants.ActionBarFlags.nearTab) {
            return;
        }
        // Skips the move when the stored latitude is "-1". Both stored strings must parse as
        // doubles, or Double.parseDouble throws NumberFormatException. animateCamera with
        // newLatLng changes only the center and keeps the current zoom.
        if (aMap != null && !"-1".equals(AppPreferences.getInstance().getSelectLat())) {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(Double.parseDouble(AppPreferences.getInstance().getSelectLat()),
                            Double.parseDouble(AppPreferences.getInstance().getSelectLng()))));

        }
    }

    @Override
    public void showBerthOrders(List<ParkRecord> parkList) {
        if (berthFragment != null) {
            // Booking turns off at three or more orders. For example, two orders enable the berth
            // tab and three disable it. A null list counts as fewer than three.
            if (parkList != null && parkList.size() >= 3) {
                berthAvailable = false;
                berthFragment.setSelectable(false);
            } else {
                berthAvailable = true;
                berthFragment.setSelectable(true);
            }
        }
        if (bookingAdapter != null) {
            // No orders (null) empties the pager like an empty list.
            if (parkList == null) parkList = new ArrayList<>();
            // With two or more orders, 30 dp side padding lets the neighbouring cards show. With
            // one or none, the normal public margin is used.
            if (parkList.size() > 1) {
                vpBookingOrder.setPadding(DensityUtils.dpToPx(activity, 30), 0, DensityUtils.dpToPx(activity, 30), 0);
            } else {
                vpBookingOrder.setPadding((int) activity.getResources().getDimension(R.dimen.public_margin), 0, (int) activity.getResources().getDimension(R.dimen.public_margin), 0);
            }
            bookingAdapter.setOrders(parkList);//下面预约的List
        }
    }

    @Override
    public void showParks() {

        // Markers are cleared before the presenter check, so the map empties even when there is no
        // presenter.
        aMap.clear();
        if (presenter == null) {
            return;
        }

        // The list is used without a null check, so getParks must return a list, possibly empty.
        List<CarPark> parks = presenter.getParks();//获取当前地图上的车位

        LogUtil.logError(TAG, "updateMapViewByCenter");

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

        // Two or more parks make the bottom pager 230 dp tall, and fewer make it 130 dp.
        if (parks.size() >= 2) {// 地图上标注的车场有2个以上

            layoutParams.height = DensityUtils.dpToPx(activity, 230);
        } else {// 地图上标注的车场少于2个

            layoutParams.height = DensityUtils.dpToPx(activity, 130);
        }

        viewPager.setLayoutParams(layoutParams);

        // Only the selected tab's sub-fragment receives the parks. The other two keep what they
        // last showed.
        switch (tabLayout.getTabLayout().getSelectedTabPosition()) {
            case 0:

                parkFragment.showData(parks);

                break;
            case 1:

                cardFragment.showData(parks);

                break;
            case 2:

                berthFragment.showData(parks);

                break;
        }

        // An empty result still reaches the sub-fragment above, but no markers are added.
        if (!presenter.hasParks()) {
            return;
        }

        addMarkers(parks);

    }

    @Override
    public String getLng() {
        // Returns the stored point that onCameraChangeFinish updates, as a string.
        return AppPreferences.getInstance().getSelectLng();
    }

    @Override
    public String getLat() {
        return AppPreferences.getInstance().getSelectLat();
    }

    @Override
    public int getTabPosition() {
        // Returns 0 to 2 for the selected tab, or -1 while no tab is selected, which matches no
        // case in the switches that use it.
        return tabLayout.getTabLayout().getSelectedTabPosition();
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.loadData();
        }
    }

    /**
     * 停车场下方的图标
     */
    @Override
    public void showParkServices(ServiceStatus detail) {

        // Builds up to four labels in a fixed order: payment, reservation, monthly card, invoice.
        // A null detail gives an empty list, which hides the grid.
        List<String> data = new ArrayList<>();// 这是那个图标的列表

        if (detail != null) {

            if (detail.isPay()) {
                data.add(getString(R.string.online_payment)); // 在线支付
            }

            if (detail.isSub()) {
                data.add(getString(R.string.reserve_parking_space));// 车位预定
            }

            if (detail.isCard()) {
                data.add(getString(R.string.open_monthly_card));// 开通月卡
            }

            if (detail.isInvoice()) {
                data.add(getString(R.string.electronic_invoice));// 电子发票
            }

        }

        if (data.size() > 0) {
            rvSupport.setVisibility(View.VISIBLE);
        } else {
            rvSupport.setVisibility(View.GONE);
        }
        supportAdapter.setData(data);

    }

    /**
     * 处理控件的点击事件
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.et_search:
            case R.id.v_search:
            case R.id.ll_search://搜索页面
                SearchResultActivity.launch();
                break;
            case R.id.ll_click_bottom://出现更多详细的底下菜单
                // The action follows the selected tab and uses selectedPark from the last marker
                // click, which can be null if no marker has been clicked.
                switch (tabLayout.getTabLayout().getSelectedTabPosition()) {
                    case 0:
                        showMapSelectDialog(selectedPark);// 地图选择框
                        break;
                    case 1:
                        OpenMonthlyCardActivity.launch(selectedPark);// 月卡详细
                        break;
                    case 2:
                        BerthSubscribeActivity.startForPark(selectedPark);// 预约泊位
                        break;
                }
                break;
            case R.id.bt_location:// 定位点
                ((MainActivity) activity).startLocationIfPermitted();//开始定位
                break;
            default:
                // Ids not handled here go to the base fragment.
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logError(TAG, "onResume");
        // MapView needs its host's resume and pause forwarded to keep its rendering in step.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logError(TAG, "onPause");
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logError(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        LogUtil.logError(TAG, "onDestroy");
        super.onDestroy();
        mapView.onDestroy();//在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        // Runs after mapView.onDestroy and relies on initMap having set aMap.
        aMap.removeOnMarkerClickListener(this);
        releaseMapTask();
        dismissDialogs();
    }

    /**
     * The pending refresh is removed before release so it cannot run on a released task.
     * removeCallbacksAndMessages(null) then clears anything else posted to this handler.
     */
    private void releaseMapTask() {
        if (handler != null) {
            if (mapRefreshTask != null) {
                handler.removeCallbacks(mapRefreshTask);
                mapRefreshTask.release();
                mapRefreshTask = null;
            }
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
    }

    /**
     * 选择Tab的时候触发
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Stores the tab so restoreTabPosition can select it again. The data is then reloaded for
        // the new tab.
        MainActivity.nearMode = getTabPosition();
        if (presenter != null) {
            presenter.loadData();
        }
        // 点击选项卡的时候，切换底部预约列表的显示状态
        switch (getTabPosition()) {
            case 0://当前停车场
            case 1://开通月卡
                vpBookingOrder.setVisibility(View.GONE);
                break;
            case 2://预约泊位
                vpBookingOrder.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 初始化 zoomInAnimation
     */
    private void initZoomInAnimation() {
        // Scales a marker from 1.0 to 1.4 on both axes over animationDuration, slowing toward the
        // end.
        zoomInAnimation = new ScaleAnimation(1.0F, 1.4F, 1.0F, 1.4F);
        zoomInAnimation.setDuration(animationDuration);
        zoomInAnimation.setFillMode(0);
        zoomInAnimation.setInterpolator(new DecelerateInterpolator());

    }

    /**
     * 初始化 zoomOutAnimation
     */
    private void initZoomOutAnimation() {
        // Both axes go from 1.0 to 1.0. resetMarkers plays it on every on-screen marker.
        zoomOutAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 1.0F);
        zoomOutAnimation.setDuration(animationDuration);
        zoomOutAnimation.setFillMode(0);
        zoomOutAnimation.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public boolean onMarkerClick(com.amap.api.maps.model.Marker marker) {

        // Resetting first means only the clicked marker keeps the selected look. Its zIndex, for
        // example 2.0, becomes the index passed to selectPark.
        resetMarkers();//重置所有Markers
        // 选中的停车场
        selectPark((int) marker.getZIndex());//选中哪一个车场

        if (selectedPark != null) {
            // Rebuilds only this marker's options with the selected background and main color,
            // keeping its zIndex so later lookups still find the same park.
            marker.setMarkerOptions(createMarkerOptions(selectedPark
                    , (int) marker.getZIndex()
                    , R.mipmap.infowindow_bg_select
                    , R.color.main_color));//更改选中车位的图标的状态
        }
        if (zoomInAnimation == null) {
            initZoomInAnimation();
        }
        marker.setAnimation(zoomInAnimation);// 放大动画
        marker.startAnimation();
        // Keeps resetBottomPanel from closing the panel until the next touch release clears it.
        // Returning true consumes the click, so AMap's default handling is skipped.
        markerClicked = true;
        return true;
    }

    /**
     * 地图状态开始改变
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LogUtil.logErrorDirect(TAG, "地图状态改变开始");
        // Marks that a change started, which onCameraChangeFinish requires before it acts.
        cameraMoving = true;
    }

    /**
     * 地图状态改变结束
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LogUtil.logError(TAG, "地图状态改变结束");
        // mapTouched turns true at the first touch and stays true. Before any touch, camera moves
        // such as moveCameraToLocation never trigger a reload.
        if (cameraMoving) {// 正在移动中
            cameraMoving = false;
            if (
                    mapTouched
                    ) {
                // Because && binds tighter than ||, this reads as: the presenter has no parks, or
                // the center moved more than 500 m from the last finished position. A 600 m drag
                // reloads. A 300 m drag with parks loaded does not.
                if (
                        presenter != null && !presenter.hasParks()
                                || lastCameraPosition != null && lastCameraPosition.target != null && AMapUtils.calculateLineDistance(cameraPosition.target, lastCameraPosition.target) > 500) {// 移动的距离超过500米
                    // The new center is stored before onRefresh so getLat and getLng give the
                    // presenter the new point.
                    AppPreferences.getInstance().setSelectLat(String.valueOf(cameraPosition.target.latitude));
                    AppPreferences.getInstance().setSelectLng(String.valueOf(cameraPosition.target.longitude));
                    //请求更新地图
                    onRefresh();
                }

            }
        }
        // Updated even when no reload happens, so distance is measured from the previous finished
        // move, not from where data was loaded. Two 300 m drags in a row therefore never reload.
        lastCameraPosition = cameraPosition;
    }

    /**
     * 触碰事件
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any touch event sets the flag. Only the release clears markerClicked and schedules the
        // map refresh 300 ms later.
        mapTouched = true;
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            LogUtil.logError(TAG, "ACTION_UP");
            markerClicked = false;

            //请求更新地图
            handler.postDelayed(mapRefreshTask, 300);
        }
    }

    /**
     * 收起底部的车场详情框
     */
    public void resetBottomPanel() {
        // Does nothing while a marker click is pending, so a marker tap does not immediately
        // collapse the panel it just opened.
        if (!markerClicked) {
            llBottom.setVisibility(View.VISIBLE);
            clickBottomLayout.setVisibility(View.GONE);// 收缩底部对话框
            resetMarkers();
        }
    }

    /**
     * 重置所有Markers,（比如想点击某一个车位然后出现缩放动画和改变背景就要使用它）
     */
    private void resetMarkers() {
        if (zoomOutAnimation == null) {//缩小动画
            initZoomOutAnimation();
        }
        // Only markers currently on screen are restyled. Off-screen markers keep their last look.
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (Marker marker : markers) {

            // The marker's zIndex is turned back into the park's list index. presenter is used
            // here without a null check.
            CarPark park = presenter.getPark((int) marker.getZIndex());

            if (park != null) {
                marker.setMarkerOptions(createMarkerOptions(park
                        , (int) marker.getZIndex()
                        , R.mipmap.infowindow_bg
                        , R.color.white));
            }
            marker.setAnimation(zoomOutAnimation);//缩小动画
            marker.startAnimation();
        }
    }
}
