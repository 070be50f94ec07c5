/*
 * Handles system broadcasts. On every delivery it first registers the app with the WeChat SDK,
 * then reports device activity through RequestSigner.onDeviceActive. A connectivity change is
 * reported only when a network is available, while boot completion or the user unlocking the
 * device is reported unconditionally.
 */
package com.dordarix.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.framewok.utils.NetworkUtils;
import com.dordarix.travel.util.RequestSigner;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	public final static String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	public final static String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");

		// 检测网络变化
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Connectivity broadcasts also arrive on disconnect, so this check limits the report
			// to the case where a network is available.
			if (NetworkUtils.isNetworkAvailable(context)) {
				RequestSigner.onDeviceActive(context);
			}
		}

		if (intent.getAction().equals(ACTION_BOOT_COMPLETED) || intent.getAction().equals(ACTION_USER_PRESENT)) {
			RequestSigner.onDeviceActive(context);
		}

	}

}
