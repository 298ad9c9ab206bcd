/*
 * A bottom-sheet dialog that lets the user choose Baidu Maps, Amap or Tencent Maps to navigate to
 * a car park passed in through setPark. onCreate lays the window out transparent, at the bottom
 * and screen-wide. Each map button checks that its app is installed, then passes the park's
 * coordinates and name to MapNavigator and closes; if the app is missing, it shows a not-installed
 * toast and stays open. The context is cast to Activity for navigation, so it has to be one.
 */
package com.ixtetor.belroza.near.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.maps.model.LatLng;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.publics.util.LoadingView;
import com.ixtetor.belroza.publics.util.MapNavigator;
import com.ixtetor.belroza.publics.util.ToastUtils;

public class MapSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * The Activity the map apps are launched from.
     */
    private Context context;

    /**
     * Null until setPark is called; until then only cancel does anything.
     */
    protected CarPark park = null;

    public MapSelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setPark(CarPark park){
        this.park = park;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_map_dialog);

        Window window = getWindow();
        // A transparent decor background, bottom gravity and full screen width make the layout sit
        // as a sheet along the bottom edge.
        window.getDecorView().setBackgroundResource(R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        Activity activity = (Activity) context;
        WindowManager windowManager = activity.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LoadingView.getScreenWidth();
        window.setAttributes(lp);
        // Back and touches outside the dialog both close it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        findViewById(R.id.btn_baidu).setOnClickListener(this);
        findViewById(R.id.btn_amap).setOnClickListener(this);
        findViewById(R.id.btn_tencent).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Cancel is handled before the park check, so it works even when no park was set.
        if (view.getId() == R.id.btn_cancel){
            dismiss();
            return;
        }
        if(park == null)
            return;

        // The coordinates come as an AMap LatLng, and each helper below splits it into latitude
        // and longitude.
        LatLng latLng = park.getLatLng();
        switch (view.getId()) {
            case R.id.btn_baidu:
                if (MapNavigator.isBaiduMapInstalled()) {
                    openBaiduMap(context, latLng);
                    dismiss();
                } else {
                    ToastUtils.showShortToast(R.string.un_installed_baidu_map_tip);
                }
                break;
            case R.id.btn_amap:
                if (MapNavigator.isAmapInstalled()) {
                    openAmap(context, latLng);
                    dismiss();
                } else {
                    ToastUtils.showShortToast(R.string.un_installed_amap_tip);
                }
                break;
            case R.id.btn_tencent:
                if (MapNavigator.isTencentMapInstalled()) {
                    openTencentMap(context, latLng);
                    dismiss();
                } else {
                    ToastUtils.showShortToast(R.string.un_installed_tencent_map_tip);
                }
                break;
        }
    }

    /**
     * The three open helpers differ only in the MapNavigator call, and each names the destination
     * with the park name.
     */
    private void openBaiduMap(Context context, LatLng latLng){
        MapNavigator.navigateToBaiduMap(latLng.latitude, latLng.longitude, park.getParkName(), (Activity)context);
    }

    private void openAmap(Context context, LatLng latLng){
        MapNavigator.navigateToAmap(latLng.latitude, latLng.longitude, park.getParkName(), (Activity)context);
    }

    private void openTencentMap(Context context, LatLng latLng){
        MapNavigator.navigateToTencentMap(latLng.latitude, latLng.longitude, park.getParkName(), (Activity)context);
    }
}
