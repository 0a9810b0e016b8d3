/*
 * Application subclass that keeps itself in a static field during onCreate, so static code with no
 * Context can reach the default shared preferences through getSharedPreferences, and that starts
 * the weekly notification schedule on every process start.
 */
package com.bra.template;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.helper.utils.Utils;

public class AppClass extends Application {

    private static AppClass instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Starts the weekly chain: each Friday notification schedules the next one.
        Utils.ScheduleFridayNotif(this);
    }

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }
}
