/*
 * A BroadcastReceiver whose onReceive is empty, so the broadcasts it receives have no effect.
 */
package com.elsatia.secure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Newlocationbroadcastreceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
