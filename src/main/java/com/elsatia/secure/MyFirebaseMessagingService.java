/*
 * Turns incoming push messages into stored fence data or a system notification, choosing the path
 * by the text of the notification body. Data-only messages are ignored. A fence-status reply
 * writes the send status and daily count to the "com.example.mlapp" preferences and shows nothing.
 * Any other body is shown as a notification. Bodies mentioning updates open the store listing;
 * others open MainActivity. Before showing, bodies carrying fence details first save those details
 * into one of two fence slots in the same preferences.
 */
package com.elsatia.secure;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * The builder and the Android O channel created below both use this id, so they must stay
     * equal or the notification is posted to a channel that does not exist.
     */
    String CHANNEL_ID = "Ilocatechannel01";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // A data-only message has no notification part, so there is nothing to store or show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        // Expected body: "Fence Alert send status:<status>#<count>". For example, "Fence Alert
        // send status: Sent#3" splits on '#' into "Fence Alert send status: Sent" and "3", giving
        // dailycount 3 and status "Sent" after trimming. A body with no '#' or a non-numeric count
        // throws here, and nothing in this method catches it.
        if (remoteMessage.getNotification().getBody().contains("Fence Alert send status:") ){
            String msg = remoteMessage.getNotification().getBody();
            String tempmsgsplit[] = msg.split("#");
            int dailycount = Integer.parseInt(tempmsgsplit[1]);
            String msgstatus = tempmsgsplit[0].replace("Fence Alert send status:","");
            SharedPreferences sharedPrefs = getSharedPreferences("com.example.mlapp",MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("Fencealertsendstatus",msgstatus.trim());
            editor.putInt("Fencedailycount",dailycount);
            // commit() writes synchronously before returning, and this branch ends without posting
            // any notification.
            editor.commit();
        }else {
            final Intent intent;
            String str = remoteMessage.getNotification().getBody();
            // Any body containing "update" or "Update" opens the store listing for the given
            // package instead of the app.
            if (str.contains("update") || str.contains("Update") || str.contains("Updates") || str.contains("updates")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elsatia.track"));
            } else {
                String tempsp[];
                if (str.contains("meters radius")) {
                    intent = new Intent(this, MainActivity.class);
                    // Details format: lat lon radius email nickname
                    try {
                        tempsp = str.split("Details=");
                        Log.i("Testfencechk", str);
                        str = tempsp[0];
                        String tempfordet[] = tempsp[1].split(" ");
                        SharedPreferences sharedPrefs = getSharedPreferences("com.example.mlapp", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        String fencestatus = sharedPrefs.getString("Fencestatus", "");
                        Log.i("Testfencechk",str+"---"+fencestatus);

                        // "Fencestatus" equal to "yes" means slot one was filled earlier.
                        // Otherwise the first fence received goes into slot one and sets that
                        // flag.
                        if(fencestatus.equalsIgnoreCase("yes"))
                        {
                            String fenceemailp1 = sharedPrefs.getString("FencePOneemail", "");
                            String fenceemailp2 = sharedPrefs.getString("FencePTwoemail", "");
                            Log.i("Testfencechk",fenceemailp1+"---"+fenceemailp2+"--"+tempfordet[3]);
                            // The email selects which slot to refresh. A slot-one match is checked
                            // first. Any email matching neither slot overwrites slot two, so at
                            // most two fences are kept and a new third one replaces the second.
                            if(!TextUtils.isEmpty(fenceemailp1)&&fenceemailp1.equalsIgnoreCase(tempfordet[3]))
                            {
                                editor.putString("FencePOneradius",tempfordet[2]);
                                editor.putString("FencePOnelat",tempfordet[0]);
                                editor.putString("FencePOnelot",tempfordet[1]);
                                editor.putString("FencePOneemail",tempfordet[3]);
                                editor.putString("FencePOnecname",tempfordet[4]);
                                editor.commit();
                            } else if(!TextUtils.isEmpty(fenceemailp2)&&fenceemailp2.equalsIgnoreCase(tempfordet[3]))
                            {
                                editor.putString("FencePTworadius",tempfordet[2]);
                                editor.putString("FencePTwolat",tempfordet[0]);
                                editor.putString("FencePTwolot",tempfordet[1]);
                                editor.putString("FencePTwoemail",tempfordet[3]);
                                editor.putString("FencePTwocname",tempfordet[4]);
                                editor.commit();
                            }else
                            {
                                editor.putString("FencePTworadius",tempfordet[2]);
                                editor.putString("FencePTwolat",tempfordet[0]);
                                editor.putString("FencePTwolot",tempfordet[1]);
                                editor.putString("FencePTwoemail",tempfordet[3]);
                                editor.putString("FencePTwocname",tempfordet[4]);
                                editor.commit();
                            }
                        }else
                        {
                            editor.putString("Fencestatus","yes");
                            editor.putString("FencePOneradius",tempfordet[2]);
                            editor.putString("FencePOnelat",tempfordet[0]);
                            editor.putString("FencePOnelot",tempfordet[1]);
                            editor.putString("FencePOneemail",tempfordet[3]);
                            editor.putString("FencePOnecname",tempfordet[4]);
                            editor.commit();
                        }

                    }catch (NullPointerException nullex){Log.i("Testfencechk",str+" "+nullex.toString());}
                    catch (Exception ex){
                        Log.i("Testfencechk",str+" "+ex.toString());
                    }
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
            }
            // CLEAR_TOP reuses an existing MainActivity in the task and finishes the activities
            // above it, rather than stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the pending intent be sent only once, so tapping the notification
            // launches the intent a single time.
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(this.getResources().getString(R.string.app_name))
                    .setContentText(str)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setChannelId(CHANNEL_ID)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 a notification needs an existing channel, so the channel is created
            // right before notify. Calling createNotificationChannel again with the same id is
            // allowed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CharSequence name = "ElsaTia";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            // Every message posts with the fixed id 0, so a new notification replaces the previous
            // one instead of adding another.
            int notificationId = 0;
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    }
}
