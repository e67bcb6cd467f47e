// Stand-in for Google Play services' Api: a name for an API, nothing more.
package com.google.android.gms.common.api;

public final class Api {
}
