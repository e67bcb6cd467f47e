/*
 * Turns command names into server request URLs. Every public method starts from api, which
 * resolves the base on first use and appends the path. It then adds optional id and type, paging
 * values or the signed-in user's id as query parameters. The video methods only delegate to their
 * general counterparts.
 */
package com.tallania.news.helper;

import android.net.Uri;

import com.tallania.news.App;
import com.tallania.news.qianxinan.R;

/**
 * Builds the URLs of the news server: {base}api/{name} with the query parameters id, type, page,
 * pagesize, phone, and userid (the signed-in user's session) on the user URLs. The base is the
 * string resource server_url unless BASE_URL is set.
 */
public class Protocol {

	/**
	 * Public and mutable. Assign it before the first URL is built to redirect every request; once
	 * it is filled from the resource, the resource is not read again.
	 */
	public static String BASE_URL;

	private static Uri.Builder api(String name) {
		if (BASE_URL == null) {
			BASE_URL = App.instance().getString(R.string.server_url);
		}
		// appendPath encodes name as a single segment after "api", so a slash inside name is
		// escaped rather than starting a new path level.
		return Uri.parse(BASE_URL).buildUpon().appendPath("api").appendPath(name);
	}

	/**
	 * A null value leaves the parameter out entirely, while an empty string still adds the key
	 * with an empty value.
	 */
	private static Uri.Builder param(Uri.Builder b, String key, String value) {
		return value == null ? b : b.appendQueryParameter(key, value);
	}

	private static Uri.Builder page(Uri.Builder b, String id, int page, int pageSize) {
		// Unlike id, page and pagesize are always present, written as decimal text.
		return param(b, "id", id).appendQueryParameter("page", String.valueOf(page))
				.appendQueryParameter("pagesize", String.valueOf(pageSize));
	}

	private static Uri.Builder user(Uri.Builder b) {
		// The user id is read from App at each call, so a URL built before sign-in keeps whatever
		// id was current then.
		return b.appendQueryParameter("userid", App.instance().getUser_2().getId());
	}

	public static String genApiConfig(String cmd) {
		return api(cmd).toString();
	}

	public static String genApiUrlServer(String cmd, String id, String type) {
		return param(param(api(cmd), "id", id), "type", type).toString();
	}

	public static String genCheckUpgrade() {
		return api("upgrade").toString();
	}

	public static String genPageUrl(String cmd, String id, int page, int pageSize) {
		return page(api(cmd), id, page, pageSize).toString();
	}

	public static String genUserApiUrl(String cmd, String id, String type) {
		return user(param(param(api(cmd), "id", id), "type", type)).toString();
	}

	public static String genUserInfo() {
		return user(api("getuserinfo")).toString();
	}

	public static String genUserLogin() {
		return api("login").toString();
	}

	public static String genUserPageUrl(String cmd, String id, int page, int pageSize) {
		return user(page(api(cmd), id, page, pageSize)).toString();
	}

	public static String genUserSignupCode(String phone) {
		// Unlike param, this appends phone without checking it for null.
		return api("regcode").appendQueryParameter("phone", phone).toString();
	}

	public static String genUserUrl(String cmd) {
		return api(cmd).toString();
	}

	public static String genVideoPageUrl(String cmd, String id, int page, int pageSize) {
		return genPageUrl(cmd, id, page, pageSize);
	}

	public static String genVideoUrl(String cmd, String id, String type) {
		return genApiUrlServer(cmd, id, type);
	}
}
