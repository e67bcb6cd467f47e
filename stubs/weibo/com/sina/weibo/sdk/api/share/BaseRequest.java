// Stand-in for the Sina Weibo SDK: a request to Weibo.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
