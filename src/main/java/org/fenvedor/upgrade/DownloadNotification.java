/*
 * Builds the auto-cancelling notification for one download, with a custom layout that holds the
 * progress bar and text, and a tap intent that reopens the given activity class without stacking a
 * second copy on top of itself.
 */
package org.fenvedor.upgrade;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import org.fenvedor.library.R;

public class DownloadNotification extends Notification
{
    private Context mContext;
    private Class<?> mMainCls;
    
	public DownloadNotification(Context context, Class<?> mainCls, int icon,
			CharSequence tickerText, long when) {
		super(icon, tickerText, when);
		mContext = context;
		mMainCls = mainCls;
		flags = Notification.FLAG_AUTO_CANCEL;
		contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_layout);
		Intent intent = new Intent(mContext, mMainCls);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes these notifications share one
		// PendingIntent, whose extras the latest intent replaces.
		contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	}

    

}
