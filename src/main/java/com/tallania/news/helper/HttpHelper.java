package com.tallania.news.helper;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.fenvedor.library.net.FlashHttp;

/**
 * One request to the server off the UI thread: a GET without params, a form POST with params, a
 * multipart POST with files. The listener gets the name, the body, the HTTP status (or FlashHttp's
 * error) and the id given here, on the UI thread.
 */
public class HttpHelper extends AsyncTask<String, Void, Integer> {

	public interface HttpListener {
		void onHttpFinished(String cmd, String body, int status, int id);
	}

	private final String mCmd;
	private final HttpListener mListener;
	private final List<NameValuePair> mParams;
	private final FlashHttp.FileInfo[] mFiles;
	private final int mId;
	private final FlashHttp mHttp = new FlashHttp();
	private final StringBuilder mBody = new StringBuilder();

	public HttpHelper(String cmd, HttpListener listener, List<NameValuePair> params, FlashHttp.FileInfo[] files, int id) {
		mCmd = cmd;
		mListener = listener;
		mParams = params;
		mFiles = files;
		mId = id;
	}

	public void request(String url) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	/**
	 * Cancels the request and aborts its connection.
	 */
	public void cancel() {
		cancel(true);
		mHttp.cancel();
	}

	@Override
	protected Integer doInBackground(String... urls) {
		String url = urls[0];
		if (url == null) {
			return -1;
		}
		if (mFiles != null) {
			return mHttp.postByHttpClient(url, mParams != null ? mParams : new ArrayList<NameValuePair>(), mFiles, mBody);
		}
		if (mParams != null) {
			return mHttp.post(url, mParams, mBody);
		}
		return mHttp.get(url, mBody);
	}

	@Override
	protected void onPostExecute(Integer status) {
		if (mListener != null) {
			mListener.onHttpFinished(mCmd, mBody.toString(), status, mId);
		}
	}
}
