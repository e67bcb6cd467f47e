/*
 * Runs each requested download on its own thread and shows its progress in a notification. For
 * each task, a DownloadRunnable pairs a new DownloadUtil with a DownloadHandler and a
 * DownloadTimerTask. The timer task gives the util a listener that turns sizes into messages. The
 * handler then updates the notification, and on the final message installs the file or drops the
 * task. map_downloadtask, keyed by URL, is shared by all of these, and the service stops once it
 * is empty.
 */
package org.fenvedor.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.fenvedor.library.R;

public class DownloadServices extends Service
{

	/**
	 * Message what codes. arg1 carries the percent and arg2 the notify id. obj is the Notification
	 * for progress, and the DownloadTask for completion or error.
	 */
	private final int DOWN_LOADING = 0;
	private final int DOWN_COMPLETE = 1;	
	private final int DOWN_ERR = 2;
	
	private final int TIMER_PERIOD = 1500;
	public static final String KEY_FILE = "installapk";
	
	private Context mContext = this;
	/**
	 * Set by each start command and read when a download completes, so every completion intent
	 * targets the class from the latest start.
	 */
	protected Class<?> mMainCls;
    
	protected Timer mTimer;

	protected NotificationManager mNotificationManager;
	/**
	 * An entry lives from start until completion or failure, which blocks a second download of the
	 * same URL in the meantime.
	 */
	protected Map<String, DownloadTask> map_downloadtask;
	

	public DownloadServices() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mTimer.cancel();

	}

	@Override
	public void onCreate() {
		super.onCreate();
		mTimer = new Timer();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		map_downloadtask = new HashMap<String, DownloadTask>();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart after the process was killed brings no intent, and its download is gone.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		String url = intent.getExtras().getString("url");
		
		int notifyId = intent.getExtras().getInt("notifyId");
		mMainCls = (Class<?>) intent.getExtras().get("mainActivityCls");
		
		DownloadNotification notification = new DownloadNotification(this,
				mMainCls, R.drawable.ic_launcher, "开始下载",
				System.currentTimeMillis());

		System.out.println("NotifyId = "+notifyId);
		// A URL already in the map only gets a toast, and its running task is left alone.
		if (map_downloadtask.containsKey(url))
		{
			Toast.makeText(mContext, "已存在此下载任务", Toast.LENGTH_SHORT).show();
		} else {
			DownloadTask downtask = new DownloadTask();
			downtask.setUrl(url);
			downtask.setNotifyID(notifyId);
			downtask.setNotification(notification);
			map_downloadtask.put(url, downtask);
			// The runnable's constructor runs here on the calling thread, so its handler is bound
			// to that thread's looper, and all notification and toast updates happen there rather
			// than on the download thread.
			new Thread(new DownloadRunnable(downtask))
					.start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class DownloadHandler extends Handler {

		private DownloadUtil mDownUtil;
		public DownloadHandler(DownloadUtil downutil) {
			this.mDownUtil = downutil;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_LOADING:

				((Notification) msg.obj).contentView.setProgressBar(R.id.pb,100, msg.arg1, false);
				((Notification) msg.obj).contentView.setTextViewText(R.id.tv,
						"下载" + msg.arg1 + "%");
				mNotificationManager.notify(msg.arg2, ((Notification) msg.obj));
				break;
				
			case DOWN_COMPLETE:
				DownloadTask downloadTask = (DownloadTask) msg.obj;
				Notification notification = downloadTask.getNotification();
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.audioStreamType = Notification.STREAM_DEFAULT;
				
				Intent intent = new Intent(mContext, mMainCls);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);			
				intent.putExtra(KEY_FILE, downloadTask.getDownloadFile()
						.getAbsolutePath());		
				
				notification.contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentView.setProgressBar(R.id.pb, 100, 100,false);
				notification.contentView.setTextViewText(R.id.tv, "下载完成");
				mNotificationManager.notify(msg.arg2, notification);
				
				// Drops queued progress messages so that a pending update cannot overwrite the
				// finished state.
				removeMessages(DOWN_LOADING);
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
				DownloadUtil.installApk(mContext, downloadTask.getDownloadFile());
				mNotificationManager.cancel(0);
				stopService();
				break;
				
			case DOWN_ERR:

				DownloadTask downloadtask = (DownloadTask) msg.obj;
				Notification downloadNotification = downloadtask
						.getNotification();
				downloadNotification.contentView.setProgressBar(R.id.pb, 100, msg.arg1, false);	
				downloadNotification.contentView.setTextViewText(R.id.tv, "下载失败");
				mNotificationManager.notify(msg.arg2, downloadNotification);
				
				removeMessages(DOWN_LOADING);
				// Removing the entry lets the same URL be started again and lets stopService find
				// an empty map.
				map_downloadtask.remove(downloadtask.getUrl());
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				stopService();
				break;
				default:
					break;
			}
		}
		
		// Stops the service once no download task is left
		private void stopService()
		{
			if(map_downloadtask.isEmpty())
			{
				stopSelf(-1);
			}
		}
		

	}

	class DownloadTimerTask extends TimerTask
	{
		private DownloadTask mDownTask;	
		private DownloadUtil mDownUtil;
        private Handler mHandler;
		private DownloadUtil.IOnDownloadListener mListener;
		public DownloadTimerTask(DownloadUtil downloadUtil,Handler handler,DownloadTask downloadTask)
		{
    		this.mHandler = handler;  
    		mDownUtil = downloadUtil;   		
    		this.mDownTask = downloadTask;
    		// A positive total gives a percent and a zero total gives 0%. A negative total cancels
    		// this timer task and reports an error.
    		mListener = new DownloadUtil.IOnDownloadListener()
    		{
				@Override
				public void updateNotification(int downloadSize, int totalSize, File downFile) {
					if (totalSize > 0) {
						// The long multiply keeps large sizes from overflowing int. For example,
						// 512 of 2048 bytes gives 51200 / 2048 = 25.
						int percent = (int) (downloadSize * 100L / totalSize);
						mHandler.obtainMessage(DOWN_LOADING, percent,	mDownTask.getNotifyID(), mDownTask.getNotification()).sendToTarget();
						
					} else if (totalSize == 0)
						mHandler.obtainMessage(DOWN_LOADING, 0, mDownTask.getNotifyID(),
								mDownTask.getNotification()).sendToTarget();
					else {
						cancel();
						mHandler.obtainMessage(DOWN_ERR, 0, mDownTask.getNotifyID(), mDownTask).sendToTarget();
					}

					// The download counts as done only when the file holds exactly totalSize
					// bytes. The timer task is then cancelled and the task leaves the map.
					if ( 0 < totalSize && null != downFile&& totalSize == (int) downFile.length()) {
						cancel();
						mDownTask.setDownloadFile(downFile);
						mHandler.obtainMessage(DOWN_COMPLETE, 0,
								mDownTask.getNotifyID(), mDownTask).sendToTarget();	
						map_downloadtask.remove(mDownTask.getUrl());
						System.out.println("DOWN_COMPLETE ==> totalSize ==> "+ totalSize);
					}
				}
    			
    		};
    		
		}
		@Override
		public void run() {
			// Each tick only hands the listener to this task's util again, and no sizes are read
			// here.
			mDownUtil.setOnDownloadListener(mListener);

		}

	}

	class DownloadRunnable implements Runnable {

		private DownloadTask mDownTask;
		private DownloadUtil mDownUtil;
		private TimerTask mTimerTask;
		
		private Handler mHandler;
		public DownloadRunnable(DownloadTask downloadTask) {
			// Each task gets its own util, handler and timer task, so progress from different
			// downloads does not mix.
			this.mDownUtil = new DownloadUtil();
			this.mDownTask = downloadTask;
			this.mHandler = new DownloadHandler(mDownUtil);
			this.mTimerTask = new DownloadTimerTask(mDownUtil,mHandler,mDownTask);
		}

		@Override
		public void run() {
			// Scheduling comes first, and the first tick runs at once, because downloadFile then
			// runs on this background thread.
			mTimer.schedule(mTimerTask, 0, TIMER_PERIOD);			
			mDownUtil.downloadFile(mDownTask.getUrl());
		}

	}
	
}
