// Stand-in for the WeChat SDK: a message sent to a chat or the timeline.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}
}
