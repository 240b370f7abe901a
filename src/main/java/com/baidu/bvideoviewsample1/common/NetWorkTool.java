/*
 * Answers two connectivity questions through ConnectivityManager: whether the active network is
 * connected, and whether the Wi-Fi network is connected. Both return false rather than failing
 * when the platform has no matching network info.
 */
package com.baidu.bvideoviewsample1.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkTool {

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Looks at the Wi-Fi network even when another network is the active one. A device without
	 * Wi-Fi gives null here, and so the answer is false.
	 */
	public static boolean isConnectwifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
