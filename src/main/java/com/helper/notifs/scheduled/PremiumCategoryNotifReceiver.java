/*
 * Receives an alarm that advertises a premium category and posts a notification for it. The intent
 * must carry both PREMIUM_CATEGORY_ID and NOTIF_ID. The category is looked up in the map returned
 * by Utils.ReturnFinalHashMapCategories, and nothing happens if it is absent. A tap sends a
 * broadcast with the category id to NotifClickedReceiver. After posting, the app-wide flag
 * PREMIUM_NOTIF_SHOWN_PREFS_KEY is set to true and an event is logged with the category's short
 * English name.
 */
package com.helper.notifs.scheduled;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bra.ringtones.models.CategoryModel;
import com.bra.template.AppClass;
import com.bra.template.R;
import com.helper.utils.Utils;

public class PremiumCategoryNotifReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.hasExtra("PREMIUM_CATEGORY_ID"))
        {
            // hasExtra is checked first, so -1 appears only if the extra is stored as a type other
            // than int.
            int premiumCategoryID = intent.getIntExtra("PREMIUM_CATEGORY_ID", -1);

            if (intent.hasExtra("NOTIF_ID"))
            {
                int notificationID = intent.getIntExtra("NOTIF_ID", -1);


                CategoryModel categoryModel = null;
                // The map is fetched up to three times, and the null test keeps containsKey from
                // running on a null map.
                if (Utils.ReturnFinalHashMapCategories(context) != null && Utils.ReturnFinalHashMapCategories(context).containsKey(premiumCategoryID))
                {
                    categoryModel = Utils.ReturnFinalHashMapCategories(context).get(premiumCategoryID);
                }



                // Unknown category ids stop here, before any preference is written or any event is
                // logged.
                if (categoryModel == null) return;


                // The text is the same for every category; only the click extras and the log entry
                // differ.
                String notifText = context.getString(R.string.premium_category_dialog_title);



                Intent notifClickedIntent = new Intent(context, NotifClickedReceiver.class);
                // Stored as the string "true" rather than a boolean, so the receiver has to read
                // it as a string.
                notifClickedIntent.putExtra("premium_category_notif", "true");
                notifClickedIntent.putExtra("premium_category_ID", premiumCategoryID);
                // The request code is the notification id, so the click of a weekly notification
                // that is still showing keeps its own extras.
                PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notificationID, notifClickedIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);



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

                // The id comes from the intent, so a later alarm with the same id replaces this
                // notification.
                mNotifyMgr.notify(notificationID, notif);

                // Written only after notify returns, so an exception while posting leaves the flag
                // unset.
                AppClass.getSharedPreferences().edit().putBoolean("PREMIUM_NOTIF_SHOWN_PREFS_KEY", true).apply();
                Utils.LogPremiumCategoryNotifEvent(context, Utils.ReturnEnShortenedNameForCategory(categoryModel), false);
            }
        }
    }
}
