/*
 * Repeats WiFi scans as one shared Handler loop: each message 0 calls startScan and reposts itself
 * after SCAN_PEROID, which is ten seconds. tryStart leaves a pending loop alone, start restarts
 * it, and stop cancels it.
 */
package com.ixvirex.mjpet.wifi.signaldetector;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

public class Scanner extends Handler {
	private WifiManager wifiManager;
	private int failedScans=0;
	private static Scanner mScanner;
	private int SCAN_PEROID=1000*10;
	private Scanner(Context ctx){
		wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
	}
	
	public static Scanner getInstance(Context ctx){
		if(mScanner==null)
			mScanner = new Scanner(ctx);
		return mScanner;
	}
	
	public void tryStart(){
		if(!hasMessages(0))
			sendEmptyMessage(0);
	}
	
	public void start(){
		removeMessages(0);
		sendEmptyMessage(0);
	}
	
	public void stop(){
		failedScans=0;
		removeMessages(0);
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (wifiManager.startScan()) {
			failedScans=0;
		} else {
			// scan failure handling
			if (++failedScans<3) {
				
			} else {
				// The third failure in a row resets the count and returns without reposting, so
				// the loop ends until it is started again.
				failedScans=0;
				return;
			}
		}
		sendEmptyMessageDelayed(0, SCAN_PEROID);
	}
}
