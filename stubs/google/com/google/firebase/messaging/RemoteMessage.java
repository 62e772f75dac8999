// Stand-in for Firebase Cloud Messaging's RemoteMessage: the sender and notification body of a
// pushed message, read from a Bundle with the keys "from" and "body" (see
// FirebaseMessagingService).
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    private final String from;
    private final Notification notification;

    /** From the extras "from" and "body"; without "body" the message has no notification. */
    public RemoteMessage(Bundle extras) {
        this.from = extras.getString("from");
        String body = extras.getString("body");
        this.notification = body == null ? null : new Notification(body);
    }

    public String getFrom() {
        return from;
    }

    /** The notification part, or null for a message without one. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
