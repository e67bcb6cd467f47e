// Stand-in for the WeChat SDK: plays the installed WeChat app, which answers every request with success.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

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

			// As WeChat does: start <package>.wxapi.WXEntryActivity with the response.
			public boolean sendReq(BaseReq req) {
				String pkg = ctx.getPackageName();
				final Intent i = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(ERR, BaseResp.ErrCode.ERR_OK);
				new Handler(Looper.getMainLooper()).post(() -> ctx.startActivity(i));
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
