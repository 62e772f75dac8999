// Stand-in for Google Play services' ResultCallback: the app implements it, nothing calls it here.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
