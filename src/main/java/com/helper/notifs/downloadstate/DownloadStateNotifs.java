/*
 * Posts a one-off system notification telling the user that a category download finished or
 * failed. ShowNotif builds the shared look: icons, colour, the app name as title, the default
 * sound, and a tap that opens MainActivity. It then picks the text and id from the state and makes
 * sure the channel exists on Android O and later before posting. Any exception inside is
 * swallowed, so a failure only means that nothing is shown.
 */
package com.helper.notifs.downloadstate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bra.ringtones.models.CategoryModel;
import com.bra.template.MainActivity;
import com.bra.template.R;
import com.helper.utils.Utils;

public class DownloadStateNotifs {

    /**
     * Success and failure use separate ids. A new result of one kind replaces the earlier one of
     * the same kind, while both kinds can be shown at once.
     */
    public static final int CATEGORY_DOWNLOADED_NOTIF_ID = 246810;
    public static final int CATEGORY_FAILED_TO_DOWNLOAD = 13579;


    public enum DOWNLOAD_STATE_NOTIF {

        SUCCSESS(0), ERROR(1);

        private final int value;

        DOWNLOAD_STATE_NOTIF(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    public static void ShowNotif(Context context, CategoryModel categoryModel, DOWNLOAD_STATE_NOTIF downloadStateNotif) {
        try {


            Intent resultIntent = new Intent(context, MainActivity.class);

            String NOTIFICATION_CHANNEL_ID = "com.example.notifchannel";


            // Request code 0 and an intent without extras mean every call gets the same
            // PendingIntent, and FLAG_ONE_SHOT lets it fire only once.
            int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, flags);


            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.small_image)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image))
                            .setColor(ContextCompat.getColor(context, R.color.officialColor))
                            .setContentTitle(context.getResources().getString(R.string.app_name));


            String notifText = "";
            int notifID = CATEGORY_DOWNLOADED_NOTIF_ID;
            // The category name is looked up in the device's current two-letter language, for
            // example "de" on a German locale.
            String languageCode = Utils.GetTwoLetterCurrentLocale(context);

            if (downloadStateNotif == DOWNLOAD_STATE_NOTIF.SUCCSESS)
            {
                notifText = context.getString(R.string.notif_category_downloaded);
                // The category name is put into the placeholder of the resource string. A null
                // categoryModel throws here, and the outer catch drops the notification.
                notifText = Utils.ReturnCategoryNameReplacedString(notifText, categoryModel.getCategoryName(languageCode));
                notifID = CATEGORY_DOWNLOADED_NOTIF_ID;
            }
            else if (downloadStateNotif == DOWNLOAD_STATE_NOTIF.ERROR)
            {
                notifText = context.getString(R.string.download_failed);
                notifText = Utils.ReturnCategoryNameReplacedString(notifText, categoryModel.getCategoryName(languageCode));
                notifID = CATEGORY_FAILED_TO_DOWNLOAD;
            }

            else return;


            mBuilder.setContentText(notifText);


            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(alarmSound);


            Notification notif = mBuilder.build();

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);



            // Channels exist only from Android O. There the channel must exist before notify, or
            // the notification is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The user-visible name of the channel.
                CharSequence name = NOTIFICATION_CHANNEL_ID;
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // If creating the channel fails, the failure is ignored and notify is still
                // attempted.
                try {
                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name,importance);
                    mNotifyMgr.createNotificationChannel(mChannel);
                } catch (Exception e) {

                }
            }

            mNotifyMgr.notify(notifID, notif);


        } catch (Exception e) {

        }

    }
}
