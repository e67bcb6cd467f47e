package com.tallania.news.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-looper handler that holds its listener weakly and drops messages once the listener is
 * gone or finishing.
 */
public class MsgHandler extends Handler {

	public interface MsgListener {
		void handleMessage(Message msg);
		boolean isFinishing();
	}

	private final WeakReference<MsgListener> mListener;

	public MsgHandler(MsgListener listener) {
		super(Looper.getMainLooper());
		mListener = new WeakReference<MsgListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		MsgListener listener = mListener.get();
		if (listener != null && !listener.isFinishing()) {
			listener.handleMessage(msg);
		}
	}
}
