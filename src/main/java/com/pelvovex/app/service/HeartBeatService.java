/*
 * Keeps checking a server URL from a background thread. onStart loads the URL from the
 * "settings.data" preferences, or builds a default on port 7003, and saves it back. It then starts
 * the polling thread if none is alive and clears the miss counter. run sends an HTTP GET every 5
 * seconds, and sendHeartbeatPackage resets count on a 200. Once two polls in a row miss, run posts
 * a notification and calls AppManager exit. onDestroy ends the loop by clearing mThread and
 * interrupting it.
 */
package com.pelvovex.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.pelvovex.app.AppManager;
import com.pelvovex.app.Model;
import com.pelvovex.chebao_em.R;
import com.pelvovex.pn.client.ServiceManager;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HeartBeatService extends Service implements Runnable{
	/**
	 * Doubles as the stop signal: run keeps looping only while this still points at the running
	 * thread, so clearing it in onDestroy ends the loop. volatile makes that change visible to the
	 * worker.
	 */
	private volatile Thread mThread;
	/**
	 * Polls since the last 200 response, written both by onStart on the main thread and by the
	 * worker thread.
	 */
	public int count = 0;
	private static String mRestMsg;
	private static String KEY_REST_MSG = "KEY_REST_MSG";
	public static ServiceManager servMgr;
	private static final Random random = new Random(System.currentTimeMillis());
	private boolean isTip = true;
	private static final String CHANNEL_ID = "heartbeat";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		Log.e("自动销毁", "");
		// 停掉轮询线程：run 见 mThread 不再是自己就退出
		Thread t = mThread;
		mThread = null;
		if (t != null) {
			t.interrupt();
		}
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("@qi", "service onStart");
		mRestMsg = getRestMsg();
		servMgr = new ServiceManager(HeartBeatService.this);
		if ((mRestMsg == null) || "".equals(mRestMsg)) {
			mRestMsg = Model.HTTP + Model.NETTY_HOST + ":7003/MOBILE/";
		}
		setRestMsg(mRestMsg);
		// Only one polling thread runs at a time; every call starts the failure counter again from 0.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(this);
			mThread.start();
		}
		count = 0;
		super.onStart(intent, startId);
	}
	@Override
	public void run() {
		// Looper.prepare may be called only once per thread, because a second call throws, so it
		// stays before the loop.
		Looper.prepare();
		while(mThread == Thread.currentThread()){
			try {
				// 连续两次心跳未得到正常响应时视为离线
				if(count > 1){
					Log.i("@qi", "offline");
					// Set to 1, not 0, because the same pass then adds 1 before sending. If that
					// poll fails too, count is 2 and the next pass posts another notice.
					count = 1;
					if (mThread != null) {
						String msg = "服务应没响应，请重新登陆";
						String title = "提示";
						// 获得系统通知管理器
						NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
						Notification nc = new Notification.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.notice_icon)
								.setContentTitle(title).setContentText(msg).build();// 设置通知的事件消息
						nc.defaults = Notification.DEFAULT_LIGHTS;// 设置默认闪光
						nc.flags |= Notification.FLAG_AUTO_CANCEL; // 设置在点击后自动消失
						nc.when = System.currentTimeMillis();// 立即发生此通知
						nc.tickerText = msg;// 通知时在状菜单态显示的内容
						// 发送通知到手机
						notificationManager.notify(random.nextInt(), nc);
						AppManager.getAppManager().exit(this);
					}
				}

				if (mRestMsg != null && !mRestMsg.isEmpty()) {
		    		// Counted before the send, so a 200 inside sendHeartbeatPackage clears it and
		    		// only misses in a row add up.
		    		count = count + 1;
					sendHeartbeatPackage(mRestMsg);
				}
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	private void sendHeartbeatPackage(String urlString){
		HttpGet request = new HttpGet(urlString);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = null;
		try {
			response = httpclient.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception from execute leaves response null, so a refused or failed request counts
		// as a miss, the same as a non-200 code.
		if (response == null) {
		    Log.e("服务器没反应", "=.=");
		} else {
		    int responseCode = response.getStatusLine().getStatusCode();
		    if (responseCode == HttpStatus.SC_OK) {
		    	Log.e("服务器正常", "=.=2");
		        count = 0;
		        isTip = true;
		    }else{
		    	Log.i("@qi", "responseCode " + responseCode);
		    }
		}
	}
	public String getRestMsg() {
		SharedPreferences prefer = getSharedPreferences("settings.data",
				MODE_PRIVATE);
		Log.i("@qi", "getRestMsg() " + prefer.getString(KEY_REST_MSG, ""));
		return prefer.getString(KEY_REST_MSG, "");
	}

	public void setRestMsg(String restMsg) {
		SharedPreferences prefer = getSharedPreferences("settings.data",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString(KEY_REST_MSG, restMsg);
		editor.commit();
	}
}
