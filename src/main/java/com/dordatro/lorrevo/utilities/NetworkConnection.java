package com.dordatro.lorrevo.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkConnection {
	public Context mContext;
	public NetworkConnection(Context mContext){
		this.mContext = mContext;
	}
	public boolean isConnect(){
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// There is no active network when getActiveNetworkInfo returns null, so that check comes
		// first. All three checks must pass to report a connection.
		return (ni != null) && (ni.isAvailable()) && (ni.isConnected());
	}
	public String getMacAddr(){
		WifiManager wimanager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		return wimanager.getConnectionInfo().getMacAddress();
	}

}
