// Stand-in for the Getui push SDK: base of the app's service that receives pushed messages.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
	public abstract void onReceiveServicePid(Context ctx, int pid);

	public abstract void onReceiveMessageData(Context ctx, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context ctx, boolean online);

	public abstract void onReceiveCommandResult(Context ctx, GTCmdMessage msg);

	public abstract void onReceiveClientId(Context ctx, String clientid);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
