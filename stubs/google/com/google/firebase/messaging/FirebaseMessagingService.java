// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service. The push
// host's delivery is a start command whose intent carries the message as string extras:
//   "from"  the sender
//   "body"  the notification body (absent: the message has no notification)
// onStartCommand makes the RemoteMessage from them, calls onMessageReceived, then
// stopSelf(startId), and returns START_NOT_STICKY. It cannot be bound.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
