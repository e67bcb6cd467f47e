// Stand-in for the Getui push SDK: keeps the push state; deliver() is the push channel.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private Class userService;
	private Class<? extends GTIntentService> intentService;
	private int msgId;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	// Starts push with the app's own push service.
	public void initialize(Context ctx, Class userServiceClass) {
		userService = userServiceClass;
		ctx.startService(new Intent(ctx, userServiceClass));
	}

	public void stopService(Context ctx) {
		if (userService != null)
			ctx.stopService(new Intent(ctx, userService));
		userService = null;
	}

	// A client id while push runs, else null.
	public String getClientid(Context ctx) {
		return userService == null ? null : "cid-" + ctx.getPackageName();
	}

	public void registerPushIntentService(Context ctx, Class<? extends GTIntentService> cls) {
		intentService = cls;
	}

	// The push channel: hands payload to the registered intent service's onReceiveMessageData.
	// False if push is off or no intent service is registered.
	public boolean deliver(Context ctx, byte[] payload) {
		if (userService == null || intentService == null)
			return false;
		try {
			intentService.getConstructor().newInstance().onReceiveMessageData(ctx, new GTTransmitMessage(payload, "msg" + ++msgId));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return true;
	}
}
