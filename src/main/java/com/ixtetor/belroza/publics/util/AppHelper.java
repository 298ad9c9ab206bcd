/*
 * Process-wide helpers reached through one lazily created instance: launching an activity through
 * a pending intent, handing an APK file to the system installer, checking install permission,
 * whether a package is installed and whether this app's process is running, a half-second repeat
 * guard, and deciding whether an Advertisement should show now. Ad schedule checks hand all
 * parsing and time comparison to DateUtils. The instance itself holds no fields that change; the
 * repeat guard's timestamp is a static field shared by every caller.
 */
package com.ixtetor.belroza.publics.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.bean.Advertisement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppHelper {

	private AppHelper() {

	}

	/**
	 * Creates the instance on first call; later calls return the same object held in the static
	 * field.
	 */
	public static AppHelper getInstance() {
		if (instance == null) {
			synchronized (AppHelper.class) {
				instance = new AppHelper();
			}
		}
		return instance;
	}

	/**
	 * The pending intent uses request code 2 and FLAG_UPDATE_CURRENT, so repeated calls reuse one
	 * pending intent and replace its contents. NEW_TASK is needed because the application context,
	 * not an activity, starts it, and REORDER_TO_FRONT brings an existing instance of the activity
	 * forward rather than stacking a new one.
	 */
	public void launchActivity(Class<?> activityClazz) {
		Intent intent = new Intent(App.getInstance(), activityClazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent restartIntent = PendingIntent.getActivity(App
				.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			restartIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	public void installApk(File apk) {
		// A null file only shows the invalid-file toast; nothing is started.
		if (apk == null) {
			ToastUtils.showShortToast(R.string.invalid_file_toast);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// From Nougat on, the installer gets a FileProvider content URI with read permission;
		// older versions pass a plain file URI.
		if (AndroidVersion.isNougatOrAbove()) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			Uri apkUri = FileProvider.getUriForFile(App.getInstance(),
					"com.ixtetor.belroza.fileProvider", apk);

			App.getInstance().grantUriPermission("com.ixtetor.belroza", apkUri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// setFlags replaces the whole flag set, so the read grant is set here and NEW_TASK is
			// added afterwards with addFlags to keep both; NEW_TASK is required because the
			// application context starts the activity.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

		} else {
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		App.getInstance().startActivity(intent);
	}

	/**
	 * A null context gives false. Below Android O an app needs no permission of its own to install,
	 * so the answer there is true.
	 */
	public boolean canRequestInstall(Context context) {
		if(context == null){
			return false;
		}
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
				|| context.getPackageManager().canRequestPackageInstalls();
	}

	/**
	 * Returns true when this call comes within 500 ms of the previous one. Every call moves the
	 * timestamp, whatever it returns, so taps 400 ms apart keep returning true; the first call is
	 * measured against the time the class was loaded.
	 */
	public boolean isRapidRepeat() {
		long currentTime = System.currentTimeMillis();
		long delta = currentTime - lastCheckTime;
		lastCheckTime = currentTime;
		return delta <= 500L; // 0.5s
	}

	/**
	 * Empty or null names and a NameNotFoundException all give false; GET_UNINSTALLED_PACKAGES
	 * also matches packages removed with their data kept.
	 */
	public boolean isPackageInstalled(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		ApplicationInfo info = null;

		try {
			info = App.getInstance().getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return info != null;
	}

	/**
	 * Collects the process name of every running app process and checks whether one equals this
	 * app's package name, the default name of its main process.
	 */
	public boolean isAppProcessRunning() {
		ActivityManager mActivityManager;
		mActivityManager = (ActivityManager) App.getInstance().getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager
				.getRunningAppProcesses();

		List<String> mRunningPackageName = new ArrayList<String>();
		for (int i = 0; i < mRunningProcess.size(); i++) {
			mRunningPackageName.add(mRunningProcess.get(i).processName);
		}
		return (mRunningPackageName
				.contains(App.getInstance().getApplicationInfo().packageName)) ;
	}

	public void requestPermissions(Activity thisActivity, String[] permissions,
			int requestCode) {

		ActivityCompat.requestPermissions(
				thisActivity, permissions, requestCode);
	}

	/**
	 * 广告的时间表是否与当前日期相契合
	 * @param ad 广告
	 * @return 契合广告的返回true，否则返回false
     */
	public boolean isWithinSchedule(Advertisement ad) {

		// 判断广告状态
		if(ad.getStatus() != 1){
			return false;
		}
		// 判断广告类型
		int type = ad.getShowType();
		// Type 0 is bounded by the full date-times in expireStart and expireEnd, type 1 by a daily
		// window from the HH:mm:ss strings in showStart and showEnd.
		switch (type){
			case 0 :
				//持续型的广告
				return DateUtils.isNowBetween(ad.getExpireStart(), ad.getExpireEnd());

			case 1 :
				//间隔型的广告
				int startHour = DateUtils.getHourOf(ad.getShowStart(), "HH:mm:ss");
				// -1 is DateUtils' parse-failure value, so any malformed time rejects the ad.
				// Seconds are dropped: '08:30:59' counts as 08:30.
				if(startHour == -1){
					return false;
				}
				int startMinute = DateUtils.getMinuteOf(ad.getShowStart(), "HH:mm:ss");
				if(startMinute == -1){
					return false;
				}
				int endHour = DateUtils.getHourOf(ad.getShowEnd(), "HH:mm:ss");
				if(endHour == -1){
					return false;
				}
				int endMinute = DateUtils.getMinuteOf(ad.getShowEnd(), "HH:mm:ss");
				if(endMinute == -1){
					return false;
				}
				return DateUtils.isNowWithinTimeRange(startHour, startMinute, endHour, endMinute);

			default:
				// 类型未知，视为不契合
				return false;
		}
	}

	protected static AppHelper instance;
	private static final String TAG = "com.ixtetor.belroza.publics.g.b";
	/**
	 * Time of the last isRapidRepeat call in milliseconds, set at class load.
	 */
	private static long lastCheckTime = System.currentTimeMillis();
}
