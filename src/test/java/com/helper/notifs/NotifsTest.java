/*
 * Exercises the app's notifications under Robolectric: download result notifications named from
 * categories.json, the weekly ones NotifReceiverNew posts for alarm broadcasts, the premium
 * category one, and the taps on them. Notifications are read back from the shadow
 * NotificationManager by id, alarms from the shadow AlarmManager, and analytics events from the
 * log lines AppMetrica writes. Each test gets a freshly created application, so AppClass.onCreate
 * has already scheduled the Friday alarm before any test body runs.
 */
package com.helper.notifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bra.template.AppClass;
import com.bra.template.MainActivity;
import com.helper.notifs.downloadstate.DownloadStateNotifs;
import com.helper.notifs.scheduled.NotifReceiverNew;
import com.helper.notifs.scheduled.PremiumCategoryNotifReceiver;
import com.helper.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotifsTest {

    /**
     * JUnit makes a new instance per test, and these initialisers run after Robolectric has
     * created that test's application, so the shadows belong to the current test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /**
     * sendBroadcast only queues delivery; idling the main looper runs the receiver's onReceive
     * before the test looks at its effects.
     */
    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends the notification's content intent as a tap would, then runs whatever that posted.
     */
    private void tap(int notifID) throws Exception {
        notifications.getNotification(notifID).contentIntent.send();
        ShadowLooper.idleMainLooper();
    }

    private String text(int notifID) {
        return notifications.getNotification(notifID).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Matches whole event names only, and any earlier line in the same test counts as well.
     */
    private boolean reported(String event) {
        return ShadowLog.getLogsForTag("AppMetrica").stream().anyMatch(log -> log.msg.equals(event));
    }

    /**
     * Both results for one category looked up by id, each posted under its own notification id, so
     * both texts stay readable afterwards.
     */
    private void showDownloadResults(int categoryID) {
        DownloadStateNotifs.ShowNotif(context, Utils.ReturnFinalHashMapCategories(context).get(categoryID), DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.SUCCSESS);
        DownloadStateNotifs.ShowNotif(context, Utils.ReturnFinalHashMapCategories(context).get(categoryID), DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.ERROR);
    }

    /**
     * The "de" qualifier sets the device language, so category 1's German name is put into the
     * sentence. The sentence itself stays in English.
     */
    @Test
    @Config(qualifiers = "de")
    public void downloadResultsNameTheCategoryInTheDeviceLanguageAndOpenTheApp() {
        showDownloadResults(1);
        assertEquals("Lustige Klingeltöne is downloaded and ready to use.", text(DownloadStateNotifs.CATEGORY_DOWNLOADED_NOTIF_ID));
        assertEquals("Lustige Klingeltöne could not be downloaded. Please try again.", text(DownloadStateNotifs.CATEGORY_FAILED_TO_DOWNLOAD));

        // The tap is an activity PendingIntent aimed straight at MainActivity, not a broadcast.
        PendingIntent tap = notifications.getNotification(DownloadStateNotifs.CATEGORY_DOWNLOADED_NOTIF_ID).contentIntent;
        assertTrue(tap.isActivity());
        assertEquals(MainActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Under "fr", category 2 has no French name, so CategoryModel falls back to its "en" entry.
     */
    @Test
    @Config(qualifiers = "fr")
    public void categoryWithoutTheDeviceLanguageIsNamedInEnglish() {
        showDownloadResults(2);
        assertEquals("Classical Music Ringtones is downloaded and ready to use.", text(DownloadStateNotifs.CATEGORY_DOWNLOADED_NOTIF_ID));
    }

    @Test
    public void nullCategoryPostsNothing() {
        DownloadStateNotifs.ShowNotif(context, null, DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.SUCCSESS);
        assertEquals(0, notifications.size());
    }

    @Test
    public void weeklyNotificationsShowText2Text3Text2AndAreReported() {
        String[] texts = {"Give your phone a new sound this week!", "The weekend is here: pick a ringtone to match it.", "Give your phone a new sound this week!"};
        int[] ids = {0, 2, 0};
        for (int i = 0; i < 3; i++) {
            broadcast(new Intent(context, NotifReceiverNew.class).putExtra("NOTIF_ID", 65123));
            assertEquals(texts[i], text(ids[i]));
        }
        assertTrue(reported("notif_0_shown"));
        assertTrue(reported("notif_2_shown"));
    }

    @Test
    public void weeklyReceiverIgnoresOtherIdsAndNoId() {
        broadcast(new Intent(context, NotifReceiverNew.class).putExtra("NOTIF_ID", 65124));
        broadcast(new Intent(context, NotifReceiverNew.class));
        assertEquals(0, notifications.size());
    }

    @Test
    public void fridayNotificationSchedulesTheNextFridayAndSaturday() throws Exception {
        ScheduledAlarm startAlarm = alarms.getNextScheduledAlarm();
        assertNull(alarms.peekNextScheduledAlarm());
        startAlarm.operation.send();
        ShadowLooper.idleMainLooper();

        // Exactly two alarms must now be pending. The loop ties the id to the weekday, 65234 to
        // Friday and 65345 to Saturday, the same pairs Utils passes to ScheduleWeeklyNotif.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarm.triggerAtTime);
            int notifID = shadowOf(alarm.operation).getSavedIntent().getIntExtra("NOTIF_ID", -1);
            assertEquals(notifID == 65234 ? Calendar.FRIDAY : Calendar.SATURDAY, calendar.get(Calendar.DAY_OF_WEEK));
            assertTrue(notifID == 65234 || notifID == 65345);
            // Compared with the real clock, which Calendar also uses. ScheduleWeeklyNotif's move
            // to next week, when the time has already passed, keeps every alarm in the future.
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }
    }

    @Test
    public void appStartSchedulesTheFridayAlarmOnce() {
        ScheduledAlarm startAlarm = alarms.getNextScheduledAlarm();
        assertEquals(65234, shadowOf(startAlarm.operation).getSavedIntent().getIntExtra("NOTIF_ID", -1));

        Utils.ScheduleFridayNotif(context);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void premiumCategoryNotificationIsPostedRecordedAndReported() {
        broadcast(new Intent(context, PremiumCategoryNotifReceiver.class).putExtra("PREMIUM_CATEGORY_ID", 2).putExtra("NOTIF_ID", 4321));
        assertEquals("A premium category is open for you!", text(4321));
        assertTrue(AppClass.getSharedPreferences().getBoolean("PREMIUM_NOTIF_SHOWN_PREFS_KEY", false));
        assertTrue(reported("premium_notif_ClassicalMusicRingto_shown"));
    }

    @Test
    public void unknownPremiumCategoryPostsNothing() {
        // No category has id 99, so nothing is posted and the flag stays unset.
        broadcast(new Intent(context, PremiumCategoryNotifReceiver.class).putExtra("PREMIUM_CATEGORY_ID", 99).putExtra("NOTIF_ID", 4321));
        assertEquals(0, notifications.size());
        assertFalse(AppClass.getSharedPreferences().getBoolean("PREMIUM_NOTIF_SHOWN_PREFS_KEY", false));
    }

    @Test
    public void notificationClicksAreReportedAndOpenTheApp() throws Exception {
        // The Friday (65234) and Saturday (65345) weekly notifications come out as notifications 0
        // and 2, and the premium one for category 3 as 4321.
        broadcast(new Intent(context, NotifReceiverNew.class).putExtra("NOTIF_ID", 65234));
        broadcast(new Intent(context, NotifReceiverNew.class).putExtra("NOTIF_ID", 65345));
        broadcast(new Intent(context, PremiumCategoryNotifReceiver.class).putExtra("PREMIUM_CATEGORY_ID", 3).putExtra("NOTIF_ID", 4321));
        // The events after this tap match NotifClickedReceiver's non-premium branch: the text
        // index event, then the Friday event.
        tap(0);
        assertTrue(reported("notif_0_clicked"));
        assertTrue(reported("friday_notif_clicked"));
        // getNextStartedActivity takes the intent off Robolectric's list of started activities, so
        // the check at the end sees a later start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        tap(2);
        assertTrue(reported("notif_2_clicked"));

        // The premium branch reports category 3 under its shortened English name, expected as
        // "AnimalSounds".
        tap(4321);
        assertTrue(reported("premium_notif_AnimalSounds_clicked"));
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
