// Stand-in for the Sina Weibo SDK: a post of text and an image.
package com.sina.weibo.sdk.api;

public final class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
