/*
 * Builds MainActivity through its whole start-up, lets posted work run, then reads three things
 * from the resulting state: where the banner sits in the window, the first pending alarm with its
 * NOTIF_ID extra, and a drawing of the decor view. Nothing is asserted. NATIVE graphics mode makes
 * draw produce real pixels, so the PNG shows the screen as laid out.
 */
package com.bra.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Date;

/**
 * The app's start, not a test: Robolectric is the host (there is no device). It creates the app from
 * the manifest, launches MainActivity, idles the main looper and prints what the screen holds and the
 * alarm the start scheduled; a picture of the screen goes to target/screen.png.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup runs create, start, postCreate, resume and visible, so the layout is attached and
        // measured and BannerHelper has been asked to load.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper, such as an ad load outcome, so AdStateChanged has
        // had its chance to fill the container before it is read.
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        ViewGroup container = activity.findViewById(R.id.banner_container);
        // Null when no banner was added, as when the load failed. location then stays 0,0 and the
        // other message is printed.
        View banner = container.getChildAt(0);
        int[] location = new int[2];
        // Coordinates are relative to the window, so y is the banner's top edge on screen.
        if (banner != null) banner.getLocationInWindow(location);
        System.out.println("Screen " + screen.getWidth() + "x" + screen.getHeight() + ": " + (banner == null
                ? "no banner in the bottom container"
                : "banner " + banner.getClass().getSimpleName() + " " + banner.getWidth() + "x" + banner.getHeight()
                        + " in the bottom container, from y " + location[1] + " to " + (location[1] + banner.getHeight())));

        // The Friday alarm that AppClass.onCreate scheduled when Robolectric created the
        // application. peek leaves it in the shadow's list.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        System.out.println("Alarm: " + new Date(alarm.triggerAtTime) + ", NOTIF_ID "
                + shadowOf(alarm.operation).getSavedIntent().getIntExtra("NOTIF_ID", -1));

        // Sized from the laid-out decor view. createBitmap rejects a zero width or height, so this
        // needs the activity to have been laid out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, which Maven sets to the module root,
        // where target already exists after compiling.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }
}
