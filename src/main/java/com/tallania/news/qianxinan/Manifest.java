/*
 * Holds the custom permission name string for the push service.
 */
package com.tallania.news.qianxinan;

public final class Manifest {
	public static final class permission {
		public static final String qianxinan = "getui.permission.GetuiService.com.quyu.news.qianxinan";
	}
}
