/*
 * Background service that downloads files by URL, starting one worker thread for each URL not
 * already in progress, and reports results through a handler on the main thread. Each worker
 * schedules a timer task every 1500 ms that registers a progress listener on its DownloadFileUtil,
 * then runs the download; the listener turns progress callbacks into messages. On completion the
 * handler stores the file path under the splash_video_path preference and stops the service. On
 * error it forgets the URL and also stops. The static task map, created in onCreate, keeps a URL
 * from being downloaded twice at once.
 */
package com.tallania.news.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.tallania.news.helper.DownloadFileUtil;
import com.tallania.news.helper.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.upgrade.DownloadTask;

public class DownloadFileServices extends Service {

	public static final String KEY_FILE = "installapk";
	private static String TAG = "DownloadFileServices";
	// 下载状态
	private static final int DOWN_LOADING = 0;
	private static final int DOWN_COMPLETE = 1;
	private static final int DOWN_ERR = 2;
	/**
	 * Keyed by URL; an entry lives from the start command until completion or error removes it.
	 */
	protected static Map<String, DownloadTask> map_downloadtask;
	private Context mContext = this;
	protected Timer mTimer;
	private final int TIMER_PERIOD = 1500;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops every scheduled DownloadTimerTask; the timer exists only after onCreate.
		mTimer.cancel();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mTimer = new Timer();
		map_downloadtask = new HashMap<String, DownloadTask>();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Expects the extras "url" and "notifyId". A restart after the process was killed brings no
		// intent, and the download it ran is gone with the process.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		String url = intent.getExtras().getString("url");
		int notifyId = intent.getExtras().getInt("notifyId");
		// A repeated start for a URL already in the map starts nothing new.
		if (!map_downloadtask.containsKey(url)) {
			DownloadTask task = new DownloadTask();
			task.setUrl(url);
			task.setNotifyID(notifyId);
			map_downloadtask.put(url, task);

			DownloadRunnable dr = new DownloadRunnable(task);
			new Thread(dr).start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class DownloadTimerTask extends TimerTask {

		private DownloadFileUtil mDownUtil;
		private DownloadTask mDownTask;
		private Handler mHandler;
		private DownloadFileUtil.IOnDownloadListener mListener;

		public DownloadTimerTask(DownloadFileUtil util, Handler handler,
                                 DownloadTask downTask) {
			mHandler = handler;
			mDownUtil = util;
			mDownTask = downTask;

			mListener = new DownloadFileUtil.IOnDownloadListener() {

				@Override
				public void updateNotification(int curLen, int totalLen,
                                               File desFile) {
					/*** 下载进度读取成功 ***/
					if (totalLen > 0) {
						// Multiplying by the long 100L keeps curLen * 100 from overflowing int on
						// large files; curLen 512 of 2048 gives 25.
						int progress = (int) (curLen * 100L / totalLen);
						mHandler.obtainMessage(
								DownloadFileServices.DOWN_LOADING, progress,
								mDownTask.getNotifyID(),
								mDownTask.getNotification()).sendToTarget();
						/*** 读取下载进度异常 ***/
					} else if (totalLen == 0) {
						mHandler.obtainMessage(
								DownloadFileServices.DOWN_LOADING, 0,
								mDownTask.getNotifyID(),
								mDownTask.getNotification()).sendToTarget();
						/** 如果下载出错、则取消计时器、 并发送下载异常的消息 **/
					} else {
						// A negative total counts as failure: this task stops repeating, and the
						// error message carries the task so the handler can drop its URL.
						DownloadTimerTask.this.cancel();
						mHandler.obtainMessage(
								DownloadFileServices.DOWN_ERR,
								DownloadTimerTask.this.mDownTask).sendToTarget();
					}

					// Completion is detected when the file on disk has grown to exactly the
					// reported total length.
					if(totalLen > 0 && desFile != null && totalLen == (int)desFile.length()){
						DownloadTimerTask.this.cancel();
						mDownTask.setDownloadFile(desFile);
						mHandler.obtainMessage(DOWN_COMPLETE, DownloadTimerTask.this.mDownTask).sendToTarget();
						DownloadFileServices.map_downloadtask.remove(mDownTask.getUrl());

						System.out.println("DOWN_COMPLETE ==> totalSize ==> " + totalLen);
					}
				}
			};
		}

		@Override
		public void run() {
			mDownUtil.setOnDownloadListener(mListener);
		}
	}

	class DownloadRunnable implements Runnable {

		private DownloadFileUtil mDownUtil = new DownloadFileUtil();
		private DownloadTask mDownTask;
		private Handler mHandler;
		private TimerTask mTimerTask;

		public DownloadRunnable(DownloadTask task) {
			mDownTask = task;
			// Created here, inside onStartCommand on the main thread, so the handler runs its
			// messages on the main looper rather than on the worker.
			mHandler = new DownloadHandler(DownloadFileServices.this);
			mTimerTask = new DownloadTimerTask(mDownUtil, mHandler, mDownTask);
		}

		@Override
		public void run() {
			// The first run fires at once, then the download itself runs on this worker thread.
			DownloadFileServices.this.mTimer.schedule(mTimerTask, 0,
					TIMER_PERIOD);
			mDownUtil.downloadFile(mDownTask.getUrl(), mContext);
		}
	}

	private static class DownloadHandler extends Handler{

		/**
		 * Weak so that queued messages do not keep a destroyed service alive.
		 */
		private final WeakReference<DownloadFileServices> mContext;

		public DownloadHandler(DownloadFileServices service){
			mContext = new WeakReference<DownloadFileServices>(service);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 下载中
				case DownloadFileServices.DOWN_LOADING:
					DEBUG.e(TAG, "下载" + msg.arg1 + "%");
					break;
				// 下载完成
				case DownloadFileServices.DOWN_COMPLETE:
					DownloadTask task = (DownloadTask) msg.obj;
					// Drops progress messages still queued so that none are handled after the
					// result.
					removeMessages(DownloadFileServices.DOWN_LOADING);
					Utils.savePref(mContext.get(), "splash_video_path", task.getDownloadFile()
							.getAbsolutePath());
					DEBUG.e(TAG, "下载完成");

					// stopSelf() with no start ID ends the whole service, and onDestroy then
					// cancels the timer for every task.
					mContext.get().stopSelf();
					break;
				// 下载出错
				case DownloadFileServices.DOWN_ERR:
					DownloadTask dtask = (DownloadTask) msg.obj;
					removeMessages(DownloadFileServices.DOWN_LOADING);
					map_downloadtask.remove(dtask.getUrl());
					DEBUG.e(TAG, "下载失败");

					mContext.get().stopSelf();
					break;
			}
		}
	}

}
