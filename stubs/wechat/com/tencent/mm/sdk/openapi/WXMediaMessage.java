// Stand-in for the WeChat SDK: the card a message shows.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject obj) {
		mediaObject = obj;
	}

	public interface IMediaObject {
	}
}
