/*
 * A Service whose onBind returns null, so nothing can bind to it.
 */
package com.elsatia.secure;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DeleteRecAlarmReceiver extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
