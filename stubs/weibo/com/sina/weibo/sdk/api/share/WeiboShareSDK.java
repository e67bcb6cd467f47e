// Stand-in for the Sina Weibo SDK: makes the share API, which plays the Weibo app answering every share with success.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public final class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context ctx, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return true;
			}

			// Answers arrive directly from sendRequest, never in an intent.
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}

			// The share succeeds: Weibo shows the post it got, and the sending activity, if it is the handler, gets errCode 0 on the main thread.
			public boolean sendRequest(final Activity act, BaseRequest req, AuthInfo info, String token,
					WeiboAuthListener l) {
				WeiboMultiMessage m = ((SendMultiMessageToWeiboRequest) req).multiMessage;
				final String post = "微博: " + m.textObject.text + " | 图" + m.imageObject.bitmap.getWidth() + "x" + m.imageObject.bitmap.getHeight();
				new Handler(Looper.getMainLooper()).post(() -> {
					Toast.makeText(act, post, Toast.LENGTH_LONG).show();
					if (act instanceof IWeiboHandler.Response)
						((IWeiboHandler.Response) act).onResponse(new BaseResponse());
				});
				return true;
			}
		};
	}
}
