// Stand-in for the Sina Weibo SDK: a sign-in token that the app stores.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Holds a Weibo sign-in's uid, tokens and expiry; parseAccessToken reads them from a Bundle, where
 * a missing key gives null or 0.
 */
public class Oauth2AccessToken {
	private String uid, token, refreshToken;
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle b) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.uid = b.getString("uid");
		t.token = b.getString("access_token");
		t.refreshToken = b.getString("refresh_token");
		t.expiresTime = b.getLong("expires_in");
		return t;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String s) {
		uid = s;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String s) {
		token = s;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String s) {
		refreshToken = s;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long t) {
		expiresTime = t;
	}
}
