/*
 * Static helpers shared by the app: AppMetrica events for ads and notifications, a running revenue
 * total in shared preferences, one-shot weekly alarms that reach NotifReceiverNew, and the
 * category map read once from assets and cached in a static field. ScheduleFridayNotif does real
 * work only once per install, guarded by a preference flag. Later weeks depend on callers
 * scheduling again, since each alarm fires once.
 */
package com.helper.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bra.ringtones.models.CategoryModel;
import com.bra.template.AppClass;
import com.helper.notifs.scheduled.NotifReceiverNew;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

import io.appmetrica.analytics.AppMetrica;

public class Utils {

    private static final String TOTAL_REVENUE_PREFS_KEY = "TOTAL_REVENUE_FOR_USER_PREFS_KEY";
    /**
     * Set once the first Friday alarm is scheduled; from then on ScheduleFridayNotif returns at
     * once, so later app starts add no alarm.
     */
    private static final String FRIDAY_NOTIF_SCHEDULE_PREFS_KEY = "FRIDAY_NOTIF_SCHEDULED_PREFS_KEY";
    // The weekly notifications are shown at this hour of the day.
    private static final int WEEKLY_NOTIF_HOUR = 18;
    /**
     * The marker in notification texts that ReturnCategoryNameReplacedString swaps for a category
     * name.
     */
    private static final String CATEGORY_NAME_PLACEHOLDER = "{category}";

    /**
     * Null until the first successful load; a failed load leaves it null, so the next call reads
     * the file again.
     */
    private static HashMap<Integer, CategoryModel> finalHashMapCategories;

    /**
     * Adds micros to the stored total, a missing key counting as 0: 1500 then 2500 leave 4000.
     * apply updates the in-memory preferences at once and writes the file later.
     */
    public static void SetTotalRevenueForUser(long micros) {
        SharedPreferences sharedPreferences = AppClass.getSharedPreferences();
        long total = sharedPreferences.getLong(TOTAL_REVENUE_PREFS_KEY, 0) + micros;
        sharedPreferences.edit().putLong(TOTAL_REVENUE_PREFS_KEY, total).apply();
    }

    public static void LogInterstitialNativeAndVideoClickOnAppMetrica() {
        AppMetrica.reportEvent("interstitial_native_and_video_click");
    }

    public static String GetTwoLetterCurrentLocale(Context context) {
        // The language part of the resources' locale, e.g. "de" on a German device, the key form
        // CategoryModel looks up.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String ReturnCategoryNameReplacedString(String text, String categoryName) {
        // Every "{category}" is replaced, so "{category} is ready" with "Animal Sounds" gives
        // "Animal Sounds is ready"; a text without the marker comes back unchanged.
        return text.replace(CATEGORY_NAME_PLACEHOLDER, categoryName);
    }

    public static void ScheduleFridayNotif(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences.getBoolean(FRIDAY_NOTIF_SCHEDULE_PREFS_KEY, false)) return;

        ScheduleWeeklyNotif(context, Calendar.FRIDAY, 65234);
        sharedPreferences.edit().putBoolean(FRIDAY_NOTIF_SCHEDULE_PREFS_KEY, true).apply();
    }

    public static void ScheduleSaturdayNotif(Context context) {
        ScheduleWeeklyNotif(context, Calendar.SATURDAY, 65345);
    }

    // An alarm on the coming dayOfWeek that sends NotifReceiverNew the notifID; the notifID is also
    // the request code, so the Friday and Saturday alarms never replace each other.
    private static void ScheduleWeeklyNotif(Context context, int dayOfWeek, int notifID) {
        Calendar calendar = Calendar.getInstance();
        // Read before any field is changed, so the comparison below is against the real current
        // time.
        long now = calendar.getTimeInMillis();
        // Setting DAY_OF_WEEK stays in the current week and can land in the past. On a Saturday,
        // Friday 18:00 is yesterday, so one week is added below. On a Friday at 17:00 it stays
        // today at 18:00, and at 18:00 or later it moves to next Friday.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, WEEKLY_NOTIF_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }

        Intent intent = new Intent(context, NotifReceiverNew.class);
        intent.putExtra("NOTIF_ID", notifID);
        // With FLAG_UPDATE_CURRENT the same notifID reuses one PendingIntent with refreshed
        // extras. Setting an alarm with an equal PendingIntent replaces the earlier one, so each
        // id has at most one pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm that also wakes the device. Since Android 4.4 set is inexact, so
        // delivery can come somewhat after 18:00.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public static void LogNotifEvent(Context context, int textIndex, boolean clicked) {
        // textIndex 2 with clicked false gives the event "notif_2_shown".
        AppMetrica.reportEvent("notif_" + textIndex + (clicked ? "_clicked" : "_shown"));
    }

    public static void LogPremiumCategoryNotifEvent(Context context, String categoryName, boolean clicked) {
        // For example, "AnimalSounds" with clicked true gives
        // "premium_notif_AnimalSounds_clicked".
        AppMetrica.reportEvent("premium_notif_" + categoryName + (clicked ? "_clicked" : "_shown"));
    }

    // The categories by id, read from assets/categories.json on the first call: each id holds the
    // category's names by two-letter language code.
    public static HashMap<Integer, CategoryModel> ReturnFinalHashMapCategories(Context context) {
        if (finalHashMapCategories == null) {
            try (InputStream inputStream = context.getAssets().open("categories.json")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // file as one token. An empty file has no token and throws, leaving the map null.
                JSONObject categories = new JSONObject(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
                HashMap<Integer, CategoryModel> hashMapCategories = new HashMap<>();
                for (Iterator<String> ids = categories.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    // Keys must be decimal integers. A non-numeric key throws, and the whole load
                    // is dropped rather than just that entry.
                    hashMapCategories.put(Integer.valueOf(id), new CategoryModel(categories.getJSONObject(id)));
                }
                // Published only after every entry has parsed, so callers never see a half-filled
                // map.
                finalHashMapCategories = hashMapCategories;
            } catch (Exception e) {

            }
        }
        // Null when the asset could not be opened or parsed, so callers' get must handle a null
        // map as well as a missing id.
        return finalHashMapCategories;
    }

    public static String ReturnEnShortenedNameForCategory(CategoryModel categoryModel) {
        // Spaces go first, then the name is cut to 20 characters: "Classical Music Ringtones"
        // becomes "ClassicalMusicRingtones" (23) and then "ClassicalMusicRingto".
        String name = categoryModel.getCategoryName("en").replace(" ", "");
        return name.length() > 20 ? name.substring(0, 20) : name;
    }
}
