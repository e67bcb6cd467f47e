// Stand-in for the com.ut.UT analytics SDK: every call is a no-op.
package com.ut;

import android.app.Activity;
import android.content.Context;

public class UT {
	public static void init(Context ctx) {
	}

	public static void uninit() {
	}

	public static void updateUserAccount(String account, String flag) {
	}

	public static final class Page {
		public static void enter(Activity a, String page) {
		}

		public static void leave(Activity a, String page) {
		}
	}

	public static final class Ext {
		public static void commitEvent(int eventId, String arg) {
		}
	}
}
