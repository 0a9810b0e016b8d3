/*
 * Turns the scheduled reminder alarms into notifications. Only intents whose NOTIF_ID is one of
 * three fixed values are handled. The Friday id also clears its scheduled flag in the default
 * shared preferences and books the next Friday and a Saturday alarm. The text comes from a
 * rotating index kept in the same preferences. That index also serves as the notification id, the
 * click request code, and the value passed to NotifClickedReceiver and the analytics log, so the
 * tap handler can tell which text was shown.
 */
package com.helper.notifs.scheduled;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bra.template.R;
import com.helper.utils.Utils;

public class NotifReceiverNew extends BroadcastReceiver {

    /**
     * Index of the text to show next; this class stores only 0, 1 or 2.
     */
    private final String NOTIF_FOR_SCHEDULE_INDEX_KEY = "NOTIF_FOR_SCHEDULE_INDEX_KEY";
    /**
     * Set to false each time the Friday alarm fires, before the next Friday alarm is booked.
     */
    private static final String FRIDAY_NOTIF_SCHEDULE_PREFS_KEY = "FRIDAY_NOTIF_SCHEDULED_PREFS_KEY";

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // -1 matches none of the accepted ids, so an extra that is not an int is ignored.
        int notificationID = -1;
        boolean fridayWeekNotif = false;
        String notifText = "";



        if (intent.hasExtra("NOTIF_ID")) {

            notificationID = intent.getIntExtra("NOTIF_ID", -1);

            // Only the scheduled weekly notification ids are handled here
            if (!(notificationID == 65123
                    || notificationID == 65234
                    || notificationID == 65345))
            {
                return;
            }

            if(notificationID == 65234)
            {
                fridayWeekNotif = true;
                // apply writes to disk in the background, but the in-memory preferences already
                // read false for the scheduling calls that follow.
                sharedPreferences.edit().putBoolean(FRIDAY_NOTIF_SCHEDULE_PREFS_KEY, false).apply();

                // Reschedule Notif for next week!!!
                Utils.ScheduleFridayNotif(context);

                // Schedule Saturday notif event
                Utils.ScheduleSaturdayNotif(context);
            }

            // Starts at 0 when nothing has been saved yet.
            int indexForOrder = sharedPreferences.getInt(NOTIF_FOR_SCHEDULE_INDEX_KEY, 0);




            // Index 1 is skipped, so the shown texts alternate between index 0 and 2
            if (indexForOrder == 1) {
                indexForOrder = 2;
            }


            switch (indexForOrder)
            {
                case 0:
                    notifText = context.getResources().getString(R.string.notif_text2);
                    break;
                case 1:
                    notifText = context.getResources().getString(R.string.notif_text1);
                    break;
                case 2:
                    notifText = context.getResources().getString(R.string.notif_text3);
                    break;

                default:
                    notifText = context.getString(R.string.app_name);
                    break;
            }

            // Worked trace: a stored 0 shows notif_text2 and saves 1. The next run maps 1 to 2,
            // shows notif_text3 and saves (2+1)%3 = 0.
            int indexToSave = (indexForOrder + 1) % 3;

            sharedPreferences.edit().putInt(NOTIF_FOR_SCHEDULE_INDEX_KEY, indexToSave).apply();




            Intent onNotifClickIntent = new Intent(context, NotifClickedReceiver.class);
            // The index tells NotifClickedReceiver which text was tapped, and the Friday marker is
            // added only for id 65234.
            onNotifClickIntent.putExtra("notifikacija_id", indexForOrder);
            if (fridayWeekNotif) {
                onNotifClickIntent.putExtra("friday_notif_clicked", "friday_notif_type");
            }

            // The request code is the notification id, so UPDATE_CURRENT changes only the click of
            // the post that this one replaces.
            int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, indexForOrder, onNotifClickIntent, flags);


            String NOTIFICATION_CHANNEL_ID = "com.example.notifchannel";
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.small_image)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image))
                            .setColor(ContextCompat.getColor(context, R.color.officialColor))
                            .setContentTitle(context.getResources().getString(R.string.app_name));


            mBuilder.setContentText(notifText);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(alarmSound);

            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);


            Notification notif = mBuilder.build();

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);



            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The user-visible name of the channel.
                CharSequence name = NOTIFICATION_CHANNEL_ID;
                int importance = NotificationManager.IMPORTANCE_HIGH;
                try {
                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name,importance);
                    mNotifyMgr.createNotificationChannel(mChannel);
                } catch (Exception e) {

                }
            }

            // Posting under the index rather than notificationID means a new post of the same text
            // replaces the old one, while the two texts (ids 0 and 2) can be shown side by side.
            mNotifyMgr.notify(indexForOrder, notif);

            Utils.LogNotifEvent(context, indexForOrder, false);
        }
    }
}
