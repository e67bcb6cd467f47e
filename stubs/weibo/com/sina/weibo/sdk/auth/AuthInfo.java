// Stand-in for the Sina Weibo SDK: the app's key for signing in (unused by the stand-in).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public AuthInfo(Context ctx, String appKey, String redirectUrl, String scope) {
	}
}
