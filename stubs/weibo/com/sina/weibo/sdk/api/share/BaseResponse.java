// Stand-in for the Sina Weibo SDK: Weibo's answer to a share; errCode 0 is success.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
}
