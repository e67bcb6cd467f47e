// Stand-in for the Tencent QQ SDK: a share shows what QQ got and is answered at once with onComplete, as a finished share would be.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class Tencent {
	public static Tencent createInstance(String appId, Context ctx) {
		return new Tencent();
	}

	public void shareToQQ(Activity act, Bundle params, IUiListener l) {
		show(act, "QQ: ", params, params.getString("imageUrl"), l);
	}

	public void shareToQzone(Activity act, Bundle params, IUiListener l) {
		show(act, "QQ空间: ", params, params.getStringArrayList("imageUrl"), l);
	}

	private static void show(Activity act, String to, Bundle p, Object img, IUiListener l) {
		Toast.makeText(act, to + p.getString("title") + " | " + p.getString("summary") + " | " + p.getString("targetUrl") + " | " + img,
				Toast.LENGTH_LONG).show();
		l.onComplete(null);
	}

	// Shares are answered directly, so no result comes through here.
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener l) {
		return false;
	}
}
