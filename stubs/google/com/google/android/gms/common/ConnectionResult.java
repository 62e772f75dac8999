// Stand-in for Google Play services' ConnectionResult: the type the app's failure callback takes.
package com.google.android.gms.common;

public final class ConnectionResult {
}
