// Stand-in for the WeChat SDK: plays the installed WeChat app, which answers every request with success.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Builds an IWXAPI that, unlike the WeChat SDK, never contacts WeChat: it always reports WeChat as
 * installed, shows the sent card in a toast and answers every request with ERR_OK through the
 * app's WXEntryActivity.
 */
public class WXAPIFactory {
	private static final String ERR = "_wxapi_errcode";

	public static IWXAPI createWXAPI(final Context ctx, String appId) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean registerApp(String id) {
				return true;
			}

			// As WeChat does: show the card it got, then start <package>.wxapi.WXEntryActivity with the response.
			public boolean sendReq(BaseReq req) {
				WXMediaMessage m = ((SendMessageToWX.Req) req).message;
				String got = (((SendMessageToWX.Req) req).scene == SendMessageToWX.Req.WXSceneTimeline ? "微信朋友圈: " : "微信好友: ")
						+ m.title + " | " + m.description + " | " + ((WXWebpageObject) m.mediaObject).webpageUrl + " | 图";
				Bitmap b = BitmapFactory.decodeByteArray(m.thumbData, 0, m.thumbData.length);
				final String card = got + b.getWidth() + "x" + b.getHeight();
				String pkg = ctx.getPackageName();
				final Intent i = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(ERR, BaseResp.ErrCode.ERR_OK);
				new Handler(Looper.getMainLooper()).post(() -> {
					Toast.makeText(ctx, card, Toast.LENGTH_LONG).show();
					ctx.startActivity(i);
				});
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
				if (intent == null || !intent.hasExtra(ERR))
					return false;
				BaseResp r = new BaseResp();
				r.errCode = intent.getIntExtra(ERR, 0);
				h.onResp(r);
				return true;
			}
		};
	}
}
