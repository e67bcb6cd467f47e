// Stand-in for the WeChat SDK: the card a message shows.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject obj) {
	}

	public interface IMediaObject {
	}
}
