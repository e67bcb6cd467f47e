// Stand-in for Google Play services' GoogleApiClient: connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
	public void connect() {
	}

	public void disconnect() {
	}

	public static final class Builder {
		public Builder(Context c) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
