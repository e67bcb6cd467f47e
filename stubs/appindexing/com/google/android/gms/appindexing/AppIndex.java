// Stand-in for Google App Indexing: start and end index nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
	public static final Api API = new Api();
	public static final AppIndexApi AppIndexApi = new AppIndexApi();

	public static final class AppIndexApi {
		public void start(GoogleApiClient c, Action a) {
		}

		public void end(GoogleApiClient c, Action a) {
		}
	}
}
