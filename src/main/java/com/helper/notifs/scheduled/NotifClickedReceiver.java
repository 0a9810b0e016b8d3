/*
 * Handles the broadcast that a notification tap sends. A premium tap looks its category up by id
 * and reports it under the category's shortened English name. Any other tap is reported under its
 * notification text index, with an extra event when the intent marks it as the Friday one. Every
 * tap then starts MainActivity.
 */
package com.helper.notifs.scheduled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bra.ringtones.models.CategoryModel;
import com.bra.template.MainActivity;
import com.helper.utils.Utils;

import io.appmetrica.analytics.AppMetrica;

/**
 * A tap on a weekly or premium category notification: reports the click and opens the app.
 */
public class NotifClickedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if ("true".equals(intent.getStringExtra("premium_category_notif")))
        {
            // An absent id gives -1; an id with no category gives null, and then no click is
            // reported, though the app is still opened.
            CategoryModel categoryModel = Utils.ReturnFinalHashMapCategories(context).get(intent.getIntExtra("premium_category_ID", -1));
            if (categoryModel != null)
            {
                Utils.LogPremiumCategoryNotifEvent(context, Utils.ReturnEnShortenedNameForCategory(categoryModel), true);
            }
        }
        else
        {
            Utils.LogNotifEvent(context, intent.getIntExtra("notifikacija_id", -1), true);
            if (intent.hasExtra("friday_notif_clicked"))
            {
                AppMetrica.reportEvent("friday_notif_clicked");
            }
        }

        Intent mainIntent = new Intent(context, MainActivity.class);
        // A receiver's context is not an activity, so starting one from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }
}
