// Stand-in for the Tencent QQ SDK: a share is answered at once with onComplete, as a finished share would be.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context ctx) {
		return new Tencent();
	}

	public void shareToQQ(Activity act, Bundle params, IUiListener l) {
		l.onComplete(null);
	}

	public void shareToQzone(Activity act, Bundle params, IUiListener l) {
		l.onComplete(null);
	}

	// Shares are answered directly, so no result comes through here.
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener l) {
		return false;
	}
}
