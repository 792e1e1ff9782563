/*
 * Reports whether a mobile-data or Wi-Fi network is connected, using the system
 * ConnectivityManager from the Context passed to the constructor.
 */
package com.pelvovex.app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IsNet {
	private Context ctx = null;

	public IsNet(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 用来检查网络连接
	 * 
	 * @return 如果网络没有连接返回False，否则返回true
	 */
	public boolean IsConnect() {
		ConnectivityManager manager = (ConnectivityManager) this.ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is checked first and returns true as soon as it is CONNECTED. A null NetworkInfo,
		// for a network type the device lacks, skips to the Wi-Fi check. The method returns false
		// only when neither network is CONNECTED.
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null) {
			NetworkInfo.State stata = mobile.getState();
			if (stata == NetworkInfo.State.CONNECTED) {
				return true;

			}
		}
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null) {
			NetworkInfo.State stata = wifi.getState();
			if (stata == NetworkInfo.State.CONNECTED) {
				return true;
			}

		}
		return false;
	}
}
