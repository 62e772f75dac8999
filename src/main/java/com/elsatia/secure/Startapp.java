/*
 * Broadcast receiver that compares each received intent's action, ignoring case, with the system
 * boot-completed action.
 */
package com.elsatia.secure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Startapp extends BroadcastReceiver {

    String mlappfile="child";



    @Override
    public void onReceive(Context context, Intent intent) {


        if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())) {



        }
    }
}
