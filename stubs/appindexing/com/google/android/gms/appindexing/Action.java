// Stand-in for Google App Indexing's Action: holds nothing.
package com.google.android.gms.appindexing;

/**
 * Builder ignores its type, object and status, and build gives an empty Action, unlike App
 * Indexing, whose Action carries them.
 */
public final class Action extends Thing {
	public static final String TYPE_VIEW = "view";
	public static final String STATUS_TYPE_COMPLETED = "completed";

	public static class Builder {
		public Builder(String type) {
		}

		public Builder setObject(Thing t) {
			return this;
		}

		public Builder setActionStatus(String status) {
			return this;
		}

		public Action build() {
			return new Action();
		}
	}
}
