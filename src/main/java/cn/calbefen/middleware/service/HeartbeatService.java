/*
 * Runs a background thread that calls the open API heartBeat every five minutes while the service
 * exists. onDestroy sets the volatile stop flag and interrupts the thread to end the loop.
 */
package cn.calbefen.middleware.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.Logger;

public class HeartbeatService extends Service {
	/**
	 * Volatile so the worker thread sees the write made by onDestroy on the main thread.
	 */
	private volatile boolean threadDisable;
	private Thread heartbeatThread;
	private OpenApiService service = OpenApiService.getInstance(null);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i("--------------------HeartbeatService onCreate-------------------------------");
		Runnable heartbeatTask = new Runnable() {
			@Override
			public void run() {
				while (!threadDisable) {
					try {
						// 5 * 60 * 1000 = 300000 ms. The sleep comes before the call, so the first
						// heartbeat is sent five minutes after creation.
						Thread.sleep(5 * 60 * 1000);
						service.heartBeat();
					} catch (Exception e) {
						Logger.e(e);		
					}
				}
			}
		};
		heartbeatThread = new Thread(heartbeatTask);
		heartbeatThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		threadDisable = true;
		// The interrupt wakes the sleep early. The InterruptedException is caught and logged, and
		// the loop then re-checks the flag and exits.
		heartbeatThread.interrupt();
	}

}
