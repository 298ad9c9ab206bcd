/*
 * Opens a driving route in one of three external map apps through their URI schemes. Each navigate
 * method first puts the destination_tx resource in place of an empty title. It then checks through
 * AppHelper that the app's package is installed. Next it builds a scheme URI from the
 * starting_point_tx name, the destination coordinates and the URL-encoded title, and starts it
 * from the given activity. A missing app shows that app's install tip toast. An exception while
 * launching is printed and shows the resolving_fail toast.
 */
package com.ixtetor.belroza.publics.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;

public class MapNavigator {
    public static boolean isBaiduMapInstalled() {
        return AppHelper.getInstance().isPackageInstalled("com.baidu.BaiduMap");
    }

    public static boolean isAmapInstalled() {
        return AppHelper.getInstance().isPackageInstalled("com.autonavi.minimap");
    }

    public static boolean isTencentMapInstalled() {
        return AppHelper.getInstance().isPackageInstalled("com.tencent.map");
    }

    public static void navigateToAmap(double destLat, double destLng, String destTitle, Activity activity) {
        // A null or empty title falls back to the destination_tx string, so the URI always carries
        // a destination name.
        if (TextUtils.isEmpty(destTitle)) {
            destTitle = App.getAppResources().getString(R.string.destination_tx);
        }

        if (isAmapInstalled()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Pinning the package lets the intent resolve only to that app; the Baidu and
                // Tencent intents are not pinned and resolve by their URI scheme alone.
                intent.setPackage("com.autonavi.minimap");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Coordinates use Java's double formatting: 30.5 and 114.3 give
                // dlat=30.5&dlon=114.3. The start name is inserted as is; the title is URL-encoded
                // so that a & or # in it stays part of the name.
                String uri = "androidamap://route?sourceApplication=2131623978&sname=" +  App.getAppResources().getString(R.string.starting_point_tx) + "&dlat=" + destLat
                        + "&dlon=" + destLng + "&dname=" + Uri.encode(destTitle) + "&dev=0&m=0&t=0";
                intent.setData(Uri.parse(uri));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(R.string.resolving_fail);
            }
        } else {
            ToastUtils.showShortToast(R.string.un_installed_amap_tip);
        }
    }

    public static void navigateToBaiduMap(double destLat, double destLng, String destTitle, Activity activity) {
        if (TextUtils.isEmpty(destTitle)) {
            destTitle = App.getAppResources().getString(R.string.destination_tx);
        }

        if (isBaiduMapInstalled()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Name and coordinates share one parameter, joined by a literal "|": title "A" at
                // 30.5,114.3 gives destination=name:A|latlng:30.5,114.3.
                String uri = "baidumap://map/direction?origin=" + App.getAppResources().getString(R.string.starting_point_tx) + "&destination=name:" + Uri.encode(destTitle)
                        + "|latlng:" + destLat + "," + destLng + "&mode=driving&sy=3&index=0&target=1";
                intent.setData(Uri.parse(uri));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(R.string.resolving_fail);
            }
        } else {
            ToastUtils.showShortToast(R.string.un_installed_baidu_map_tip);
        }
    }

    public static void navigateToTencentMap(double destLat, double destLng, String destTitle, Activity activity) {
        if (TextUtils.isEmpty(destTitle)) {
            destTitle = App.getAppResources().getString(R.string.destination_tx);
        }

        if (isTencentMapInstalled()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The destination goes into tocoord as lat,lng, for example tocoord=30.5,114.3;
                // the title is encoded the same way as in the other two methods.
                String uri = "qqmap://map/routeplan?type=drive&from=" + App.getAppResources().getString(R.string.starting_point_tx) + "&fromcoord=0,0&to=" + Uri.encode(destTitle)
                        + "&tocoord=" + destLat + "," + destLng + "&policy=1&referer=myapp";
                intent.setData(Uri.parse(uri));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(R.string.resolving_fail);
            }
        } else {
            ToastUtils.showShortToast(R.string.un_installed_tencent_map_tip);
        }
    }
}
