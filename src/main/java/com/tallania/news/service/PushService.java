package com.tallania.news.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The user push service handed to PushManager.initialize (Getui's custom push service). It does
 * nothing of its own.
 */
public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
