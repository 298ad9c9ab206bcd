/*
 * Hosts the app's three main tabs (home, near, mine) in a fragment tab host, gets a single
 * location fix through the AMap client, and offers app updates. initBeforeView creates the
 * presenter, then initData sets up storage paths, the ANR receiver and location, and builds the
 * tabs. onResume asks the presenter to check the version; showVersionInfo then opens a forced or
 * optional update dialog, whose confirm button starts DownloadService. Permission requests use
 * code 193 for storage and 195 for location, and onRequestPermissionsResult resumes the matching
 * step. The static currentTab, nearMode and updateInfo are shared state, and tab events are
 * forwarded to fragments found by their tab tag.
 */
package com.ixtetor.belroza.main.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.home.ui.fragment.HomeFragment;
import com.ixtetor.belroza.main.contract.UserInfoContract;
import com.ixtetor.belroza.main.presenter.UserInfoPresenter;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.mine.ui.fragment.MineFragment;
import com.ixtetor.belroza.near.ui.fragment.NearFragment;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.bean.VersionInfo;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.helper.FragmentTabManager;
import com.ixtetor.belroza.publics.helper.MainTabsHelper;
import com.ixtetor.belroza.publics.receiver.AnrReceiver;
import com.ixtetor.belroza.publics.service.DownloadService;
import com.ixtetor.belroza.publics.ui.view.ConfirmDialog;
import com.ixtetor.belroza.publics.ui.activity.PreviewActivity;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.StoragePaths;
import com.ixtetor.belroza.publics.util.FileUtils;
import com.ixtetor.belroza.publics.util.LogUtil;
import com.ixtetor.belroza.publics.util.ToastUtils;
import com.ixtetor.belroza.publics.util.ActionBarConstants.ActionBarFlags;

import java.io.File;

public class MainActivity extends BaseActivity<UserInfoPresenter>
        implements TabHost.OnTabChangeListener , AMapLocationListener ,
        UserInfoContract.UserInfoView {

    /**
     * getName gives the fully qualified class name, so log lines carry the package as well.
     */
    protected final String TAG = MainActivity.class.getName();

    protected FragmentTabManager tabHost;

    protected MainTabsHelper tabHelper;
    /**
     * Registered in registerAnrReceiver and unregistered in onDestroy; setting it to null there
     * stops a second onDestroy pass from unregistering it twice.
     */
    protected AnrReceiver anrReceiver;

    /**
     * Static, so the value is shared by every instance and outlives this activity. The tab click
     * listeners and onTabChanged keep it in step with the tab host. applyActionbarColor, onResume and
     * onLocationChanged read it to decide what to refresh.
     */
    public static int currentTab = ActionBarFlags.homeTab;

    /**
     * Set to 1 by showNearMonthlyCard and to 2 by showNearReservation. showNearDefault leaves the
     * previous value in place.
     */
    public static int nearMode = 0;

    @Override
    public void initBeforeView() {
        super.initBeforeView();
        // The presenter exists before initData runs, and onResume still checks it for null before
        // use.
        presenter = new UserInfoPresenter(activity,this);
    }
    public static void launch() {
        AppHelper.getInstance().launchActivity(MainActivity.class);
    }

    @Override
    protected void initData() {
        // Runs before anything else here. Location starts before initView builds the tabs, which
        // is why onLocationChanged copes with a missing NearFragment.
        StoragePaths.init(getApplicationContext());
        registerAnrReceiver();
        initLocation();
        initView();
    }

    protected void registerAnrReceiver() {
        anrReceiver = new AnrReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.intent.action.ANR");
        registerReceiver(anrReceiver, iFilter);
    }

    protected void initView() {
        setContentView(R.layout.main_activity);
        tabHost = findViewById(R.id.ft_main_tabHost);
        // initTabHost builds the MainTabsHelper and reads tab widget children from
        // tabHost, so it must run after tabHost is found.
        initTabHost();

        tabHost.setOnTabChangedListener(this);
    }

    public void initTabHost() {
        LogUtil.logError(TAG,"initTabHost");
        tabHelper = new MainTabsHelper(this, tabHost);

        // Tapping home reloads its page data even when home is already the selected tab.
        tabHost.getTabWidget().getChildAt(ActionBarFlags.homeTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(ActionBarFlags.homeTab);
                currentTab = ActionBarFlags.homeTab;

                // Fragments are looked up by the tab_one, tab_two and tab_three string tags. The
                // lookup returns null until the tab's fragment has been added, so every caller
                // checks for null.
                HomeFragment f = (HomeFragment) getSupportFragmentManager().
                        findFragmentByTag(getString(R.string.tab_one));
                if (f != null) {
                    f.loadPageData();
                }
            }
        });
        tabHost.getTabWidget().getChildAt(ActionBarFlags.nearTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(ActionBarFlags.nearTab);
                currentTab = ActionBarFlags.nearTab;
            }
        });
        tabHost.getTabWidget().getChildAt(ActionBarFlags.mineTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(ActionBarFlags.mineTab);
                currentTab = ActionBarFlags.mineTab;
            }
        });
    }

    @Override
    protected void applyActionbarColor() {
        // The transparent bar is applied first. Padding is then set on every call, so switching
        // away from mineTab clears the status-bar offset again.
        applyTransparentActionbar();
        // Only the mineTab tab gets a top padding equal to the status bar height. The other
        // tabs get zero padding under the transparent bar.
        if(currentTab == ActionBarFlags.mineTab ){
            rootView.setPadding(0, PreviewActivity.getStatusBarHeight(activity), 0, 0);
        } else {
            rootView.setPadding(0, 0, 0, 0);
        }
    }

    public void selectTab(int position) {
        // Only moves the tab host. currentTab is updated by onTabChanged or by the caller, as the
        // showNear methods do.
        tabHost.setCurrentTab(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logError(TAG,"onResume");
        // After the user cancels the optional update, this instance stops checking the version, so
        // the prompt does not come back on every resume.
        if(!updateCancelled && presenter != null){
            // Runs on every resume until the optional update is cancelled, so a forced update is
            // prompted again each time the activity returns.
            presenter.checkVersion();
        }

        if (!UserSessionPrefs.getInstance().isLoggedIn()){
            LogUtil.logError(TAG,"未登录");
            // Execution continues after the login screen is launched, so the current tab still
            // refreshes below.
            LoginActivity.launch();
        }
        // Only the fragment of the tab recorded in currentTab retries its load. Any other
        // currentTab value refreshes nothing.
        if(currentTab == ActionBarFlags.homeTab){
            HomeFragment f = (HomeFragment) getSupportFragmentManager().
                    findFragmentByTag(getString(R.string.tab_one));
            if (f != null) {
                f.retryLoadPage();
            }
        } else if(currentTab == ActionBarFlags.nearTab){
            NearFragment f = (NearFragment) getSupportFragmentManager().
                    findFragmentByTag(getString(R.string.tab_two));
            if (f != null) {
                f.retryLoadPage();
            }
        }else if(currentTab == ActionBarFlags.mineTab){
            MineFragment f = (MineFragment) getSupportFragmentManager().
                    findFragmentByTag(getString(R.string.tab_three));
            if (f != null) {
                f.retryLoadPage();
            }
        }
    }

    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationListener(this);
        //设置定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        // With once-location on, each startLocation call delivers one fix to onLocationChanged.
        locationOption.setOnceLocation(true);
        locationOption.setWifiScan(true);
        // Mock locations are not accepted.
        locationOption.setMockEnable(false);
        locationOption.setInterval(2000);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        startLocationIfPermitted();
    }

    public void startLocationIfPermitted(){
        // Location starts only when both fine and coarse permissions are granted. If either is
        // missing, both are requested with code 195, and that case in onRequestPermissionsResult
        // starts the client after the grant.
        if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
            };

            AppHelper.getInstance().requestPermissions(activity, permissions,
                    195);
        } else {
            if (null != locationClient) {
                locationClient.startLocation();
            }
        }
    }

    @Override
    public void showVersionInfo(VersionInfo info) {
        // Stored in a static field, so the latest result is visible to any code that reads
        // MainActivity.updateInfo.
        updateInfo = info;
        // A forced update wins. hasNewVersion is consulted only when the update is not forced, and
        // if neither holds no dialog is shown.
        if(updateInfo.isForceUpdate()){
            showUpdateDialog();
        } else {
            if(updateInfo.hasNewVersion()){
                showOptionalUpdateDialog();
            }
        }
    }

    //强制更新
    private void showUpdateDialog(){
        // Forced and optional prompts share one updateDialog field, and the listener is attached
        // only when the dialog is built. dismissUpdateDialog nulls the field, so the next prompt
        // builds a new dialog.
        if(updateDialog == null) {
            updateDialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                    .setLayout(R.layout.update_dialog)
                    .setListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            downloadUpdate();
                            dismissUpdateDialog();
                        }
                    }).build();
        }
        updateDialog.show();
        updateDialog.setMessage(updateInfo.getUpdateRemark());
        updateDialog.setTitle(getString(R.string.version_desc_title,updateInfo.getVersionName()));
        // Not cancelable, so the back key and outside taps cannot close the forced dialog. Only
        // confirm closes it.
        updateDialog.setCancelable(false);
    }

    //可选更新
    private void showOptionalUpdateDialog(){

        // Showing a dialog on a finishing or destroyed activity fails with a window token error.
        // These checks return early in that case, and also when AppHelper reports the app process
        // is not running.
        if (!AppHelper.getInstance().isAppProcessRunning()) {
            return;
        }

        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if(updateDialog == null) {
            updateDialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                    .setLayout(R.layout.update_dialog)
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View view) {
                            downloadUpdate();
                            dismissUpdateDialog();
                        }

                        @Override
                        public void onCancel(View view) {
                            // Sets the flag that stops onResume from calling checkVersion again
                            // for this instance.
                            updateCancelled = true;
                            dismissUpdateDialog();
                        }
                    }).build();
        }
        updateDialog.show();
        updateDialog.setMessage(updateInfo.getUpdateRemark());
        updateDialog.setTitle(getString(R.string.version_desc_title,updateInfo.getVersionName()));
        updateDialog.setCancelable(true);
    }

    private void downloadUpdate() {

        // While ActionBarFlags.downloading is set, only the update_ing message is shown and no second
        // download service is started.
        if(ActionBarFlags.downloading) {
            showToast(R.string.update_ing);
            return;
        }

        // If either storage permission is missing, both are requested with code 193. The service
        // is then started from onRequestPermissionsResult, which repeats the start logic below.
        if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
            AppHelper.getInstance().requestPermissions(activity, permissions, 193);
        } else {
            Intent intent = new Intent(App.getInstance(),DownloadService.class);
            // On Android O and later, apps targeting 26 or above must start services from the
            // background with startForegroundService. Older cases use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.getApplicationInfo().targetSdkVersion >= 26) {
                App.getInstance().startForegroundService(intent);
            } else {
                App.getInstance().startService(intent);
            }
        }
    }
    /**
     * Per instance, not static, so a newly created MainActivity checks the version again.
     */
    private boolean updateCancelled = false;

    public static VersionInfo updateInfo;

    private AMapLocationClient locationClient = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The codes match the requests made in downloadUpdate (193) and startLocationIfPermitted
        // (195). Any other code is ignored.
        switch (requestCode) {
            case 193:
                // Permissions are checked again through checkSelfPermission instead of reading
                // grantResults. If either storage permission was denied, a long toast appears and
                // no download starts.
                if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showLongToast(R.string.permission_storage);
                    return;
                }
                Intent intent = new Intent(App.getInstance(),DownloadService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.getApplicationInfo().targetSdkVersion >= 26) {
                    App.getInstance().startForegroundService(intent);
                } else {
                    App.getInstance().startService(intent);
                }
                break;
                case 195:
                // If location is denied the method returns without a message, and no fix is
                // requested again until startLocationIfPermitted is called.
                if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (null != locationClient) {
                    locationClient.startLocation();
                }
                break;
        }
    }

    private void dismissUpdateDialog() {
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                // The dialog is cancelled only while it is showing, but the field is cleared
                // either way so the next prompt builds a fresh dialog.
                updateDialog.cancel();
            }

            updateDialog = null;
        }
    }

    private ConfirmDialog updateDialog;
    @Override
    public void onTabChanged(String tabName) {
        // Takes the tab host's index as currentTab, which relies on the widget order matching the
        // homeTab, nearTab and mineTab constants.
        currentTab = tabHost.getCurrentTab();
        applyActionbarColor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError(TAG,"onDestroy");

        if(anrReceiver != null){
            unregisterReceiver(anrReceiver);
            anrReceiver = null;
        }
        dismissUpdateDialog();
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
        // Destroying this activity ends the app through exitApp after the receiver, dialog and
        // location client are released.
        App.getInstance().exitApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logError(TAG,"onActivityResult");
        // Code 177 is handled only on Android O and later, and only when canRequestInstall is
        // true. The APK at FileUtils.getApkPath is then installed; otherwise the result is only
        // logged.
        if(requestCode == 177) {
            LogUtil.logError(TAG,"onActivityResult REQUEST_CODE_APP_INSTALL");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (AppHelper.getInstance().canRequestInstall(App.getInstance())) {
                    File f = new File(FileUtils.getApkPath());
                    AppHelper.getInstance().installApk(f);
                }
            }
        }
    }

    public void refreshNearTab() {
        NearFragment f = (NearFragment) getSupportFragmentManager().
                findFragmentByTag(getString(R.string.tab_two));
        if (f != null) {
            // Only the Near fragment is reset, and only if it has been added.
            f.resetBottomPanel();
        }
    }
    @Override
    public void onScanResult(String key) {
        // The base class handles the scan first, then the key is passed to the Near fragment if it
        // exists.
        super.onScanResult(key);
        NearFragment f = (NearFragment) getSupportFragmentManager().
                findFragmentByTag(getString(R.string.tab_two));
        if (f != null) {
            f.onQrCodeScanned(key);
        }
    }

    /**
     * The Near-tab entry points all select nearTab and set currentTab explicitly. They differ
     * only in nearMode and in whether the camera moves.
     */
    public void showNearMonthlyCard() {
        selectTab(ActionBarFlags.nearTab);
        currentTab = ActionBarFlags.nearTab;
        MainActivity.nearMode = 1;
        NearFragment f = (NearFragment) getSupportFragmentManager().
                findFragmentByTag(getString(R.string.tab_two));
        if (f != null) {
            f.restoreTabPosition();
        }
    }
    public void showNearReservation() {
        selectTab(ActionBarFlags.nearTab);
        currentTab = ActionBarFlags.nearTab;
        MainActivity.nearMode = 2;
        NearFragment f = (NearFragment) getSupportFragmentManager().
                findFragmentByTag(getString(R.string.tab_two));
        if (f != null) {
            f.restoreTabPosition();
        }
    }
    /**
     * Unlike the other two entry points, this one leaves nearMode unchanged and also moves the map
     * camera to the stored location.
     */
    public void showNearDefault() {
        selectTab(ActionBarFlags.nearTab);
        currentTab = ActionBarFlags.nearTab;
        NearFragment f = (NearFragment) getSupportFragmentManager().
                findFragmentByTag(getString(R.string.tab_two));
        if (f != null) {
            f.restoreTabPosition();
            f.moveCameraToLocation();
        }
    }

    /**
     * 定位监听
     * */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location is ignored. Error code 0 means success: latitude and longitude are
        // stored as both the current and the selected position, and the address and city are
        // stored as well.
        if (null != location) {
            if(location.getErrorCode() == 0){
                AppPreferences.getInstance().setCurrentLat(String.valueOf(location.getLatitude()));
                AppPreferences.getInstance().setCurrentLng(String.valueOf(location.getLongitude()));
                AppPreferences.getInstance().setSelectLat(String.valueOf(location.getLatitude()));
                AppPreferences.getInstance().setSelectLng(String.valueOf(location.getLongitude()));
                AppPreferences.getInstance().setCurrentAddress(location.getAddress());
                AppPreferences.getInstance().setCurrentCity(location.getCity());

                // Everything is stored whatever tab is showing, but the map is moved and reloaded
                // only while the nearTab tab is current.
                if(currentTab != ActionBarFlags.nearTab){
                    return;
                }
                NearFragment f = (NearFragment) getSupportFragmentManager().
                        findFragmentByTag(getString(R.string.tab_two));
                if (f != null) {
                    f.moveCameraToLocation();
                    f.loadPageData();
                }
            } else {
                // Failures are only logged. With once-location set, no further fix arrives until
                // startLocation is called again.
                Log.e("AmapError","location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    }
}
