/*
 * Builds notifications from push data and posts them under the id given at construction. Both
 * notify methods share builder for the common fields and post for channel setup and display; the
 * big-picture form only adds a style. Posting again on the same instance replaces the notification
 * with that id.
 */
package com.tallania.news.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tallania.news.qianxinan.R;

import java.io.IOException;

/**
 * Posts a push message as a notification. Each instance posts under its own id, so messages
 * stack.
 */
public class AppNotification {

	/**
	 * One channel id serves every notification, and the app name is the channel's visible name.
	 */
	private static final String CHANNEL = "push";

	private final Context mContext;
	private final int mId;

	public AppNotification(Context context, int id) {
		mContext = context;
		mId = id;
	}

	public void notify_normal_singline(PendingIntent intent, int smallIcon, String ticker, String title,
			String text, boolean sound, boolean vibrate, boolean lights) {
		post(builder(intent, smallIcon, ticker, title, text, sound, vibrate, lights));
	}

	/**
	 * Fetches the picture here, so call it off the UI thread. Without the picture it posts a plain
	 * notification.
	 */
	public void notify_bigPic(PendingIntent intent, int smallIcon, String ticker, String title,
			String text, String bigPicUrl, boolean sound, boolean vibrate, boolean lights) {
		NotificationCompat.Builder b = builder(intent, smallIcon, ticker, title, text, sound, vibrate, lights);
		try {
			b.setStyle(new NotificationCompat.BigPictureStyle()
					.bigPicture(ImageLoaderUtils.getHttpBitmap(bigPicUrl)).setSummaryText(text));
		} catch (IOException e) {
			e.printStackTrace();
		}
		post(b);
	}

	private NotificationCompat.Builder builder(PendingIntent intent, int smallIcon, String ticker,
			String title, String text, boolean sound, boolean vibrate, boolean lights) {
		// Auto-cancel removes the notification when it is tapped. The defaults combine as bit
		// flags: e.g. sound and lights without vibrate gives DEFAULT_SOUND | DEFAULT_LIGHTS, 1 | 4
		// = 5.
		return new NotificationCompat.Builder(mContext, CHANNEL)
				.setContentIntent(intent)
				.setSmallIcon(smallIcon)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setDefaults((sound ? NotificationCompat.DEFAULT_SOUND : 0)
						| (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0)
						| (lights ? NotificationCompat.DEFAULT_LIGHTS : 0));
	}

	private void post(NotificationCompat.Builder b) {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Android 8 shows nothing without a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists changes nothing, so this runs on every post
			// without resetting the user's settings for the channel.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, mContext.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		nm.notify(mId, b.build());
	}
}
