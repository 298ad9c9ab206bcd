/*
 * Forwards pay-result, scan-code and plate-number broadcasts to the BaseActivity passed to the
 * constructor. That activity is held only through a weak reference. onReceive resolves the
 * reference on each broadcast and chooses a callback by exact match on the action string. release
 * drops both references.
 */
package com.ixtetor.belroza.publics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.lang.ref.WeakReference;

public class CallBackReceiver extends BroadcastReceiver {
	private static final String TAG = "com.ixtetor.belroza.publics.receiver.CallBackReceiver";

	public WeakReference<BaseActivity> activityRef;
	// 回调目标activity
	private BaseActivity currentActivity;

	public CallBackReceiver(BaseActivity activity) {
		activityRef = new WeakReference<>(activity);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.logError(TAG,"Enter CallBackReceiver onReceive");

		String intentAction = intent.getAction();
		// Returns null once the activity has been collected or release has run, and the broadcast
		// is then ignored.
		currentActivity = activityRef.get();
		if (currentActivity == null) {
			LogUtil.logError(TAG,"CallBackReceiver is already unregistered!");
			return;
		}

		// A null or empty action skips the switch, which would throw NullPointerException on a
		// null string.
		if (!TextUtils.isEmpty(intentAction)) {
			LogUtil.logError(TAG,"intentAction:" + intentAction);
			switch (intentAction) {
				case "ACTION_PAY_FINISH":
					// A missing extra counts as a failed payment.
					boolean paySuccess = intent.getBooleanExtra("is_pay_success",false);
					currentActivity.showPayResult(paySuccess);
					break;
				case "ACTION_SCAN_CODED_CONTENT":
					// A missing extra arrives as null and is passed on unchanged.
					String code = intent.getStringExtra("scan_code");
					currentActivity.onScanResult(code);
					break;
				case "ACTION_INPUT_CAR_NUM":
					String plate = intent.getStringExtra("car_num");
					currentActivity.onCarNumInput(plate);
					break;
				default:
					break;
			}
		}

	}

	public void release(){
		// onReceive keeps a strong copy in this field, so it must be cleared too; clearing only
		// the weak reference would still keep the activity reachable.
		currentActivity = null;
		activityRef.clear();
		System.gc();
	}
}
