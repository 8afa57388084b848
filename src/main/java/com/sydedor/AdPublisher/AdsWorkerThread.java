package com.sydedor.AdPublisher;

import android.os.Bundle;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 后台线程：把已安装的被监听应用反馈给广告服务器(ActivityFeedback)
public class AdsWorkerThread extends Thread {
	static final String FEEDBACK_URL = "http://sdk.adpublisher.example/ActivityFeedback";
	private AdsService service;

	public AdsWorkerThread(AdsService service){
		this.service = service;
		// Daemon, so this endless loop does not keep the process alive.
		setDaemon(true);
	}

	public void run(){
		while(true){
			List<Bundle> installed = new ArrayList<Bundle>();
			try{
				synchronized(service.watchedApps){
					// Installed entries are removed under the lock, so each one is reported once;
					// the requests run after the lock is released.
					Iterator<Bundle> it = service.watchedApps.values().iterator();
					while(it.hasNext()){
						Bundle bundle = it.next();
						if(bundle.getBoolean("installed")){
							installed.add(bundle);
							it.remove();
						}
					}
					if(installed.isEmpty()){
						// Waits up to 5 seconds or until PackageAddedReceiver notifies, and the
						// loop checks again either way.
						service.watchedApps.wait(5000);
					}
				}
			}catch(InterruptedException ex){
				// Interruption is the only way out of the loop.
				return;
			}
			for(Bundle bundle : installed){
				try{
					// A failed request is logged and its entry is not put back, so it is not
					// retried.
					service.handleServerResponse(feedback(bundle));
				}catch(Exception ex){
					Logger.error("XYZ.AdPublisher", "ActivityFeedback request error:" + ex.getMessage());
				}
			}
		}
	}

	private String feedback(Bundle bundle) throws Exception {
		String deviceId = Settings.Secure.getString(service.getContentResolver(), Settings.Secure.ANDROID_ID);
		String body = "AppID=" + encode(bundle.getString("app_id"))
				+ "&AdID=" + encode(bundle.getString("ad_id"))
				+ "&PackageName=" + encode(bundle.getString("package_name"))
				+ "&DeviceID=" + encode(deviceId);
		HttpURLConnection conn = (HttpURLConnection) new URL(FEEDBACK_URL).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream rsp = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		// read returns -1 at the end of the stream; a return of 0 also ends the loop here.
		while((n = in.read(buf)) > 0){
			rsp.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		Logger.info("XYZ.AdPublisher", "ActivityFeedback " + bundle.getString("package_name"));
		return rsp.toString("UTF-8");
	}

	private static String encode(String value) throws Exception {
		// A missing extra is sent as an empty value, not as "null".
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
