/*
 * Checks the banner's lifecycle as seen in MainActivity's container. It uses the AdView from the
 * stubs folder, which posts its load outcome to the main looper and succeeds only with a connected
 * active network. Each test launches a fresh activity, and Robolectric's virtual clock lets
 * idleMainLooper(duration) stand in for waiting. So delays such as the 30-second retry are checked
 * by advancing time rather than sleeping.
 */
package com.helper.nativeads.BottomFixedAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.bra.template.AppClass;
import com.bra.template.MainActivity;
import com.bra.template.R;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerHelperTest {

    private ActivityController<MainActivity> controller;

    /**
     * By the time setup returns, the outcome that AdView posted with no delay has already run,
     * which the first assertion in several tests relies on.
     */
    private ViewGroup launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get().findViewById(R.id.banner_container);
    }

    @Test
    public void loadedBannerStandsAtTheBottomUntilTheScreenIsLeft() {
        ViewGroup container = launch();
        // Relies on Robolectric's default active network being connected, so the first load
        // succeeds.
        assertTrue(container.getChildAt(0) instanceof AdView);

        // Driving the activity to destroy reaches MainActivity.onDestroy. The empty container
        // shows that releasing the helper took the banner out.
        controller.pause().stop().destroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void failedLoadIsLoadedAgainAfter30Seconds() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // The network is saved and removed, so the first load fails with the network error code.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        ViewGroup container = launch();
        assertEquals(0, container.getChildCount());

        // Restoring the network does not load by itself; only the retry expected 30 s after the
        // failure does.
        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        // 29 s must not be enough and one more second must be, which pins the retry to 30 s after
        // the failed load. The retry's own outcome, posted without delay, runs in the same idle.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void loadedBannerIsNotReloaded() {
        ViewGroup container = launch();
        View banner = container.getChildAt(0);

        // 90 s covers three 30 s periods, so any timed reload would have replaced the view;
        // assertSame demands the very same instance.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertSame(banner, container.getChildAt(0));
    }

    @Test
    public void clickIsReportedAndTheBannerReplacedByAFreshLoad() {
        ViewGroup container = launch();
        View banner = container.getChildAt(0);

        // A click on this AdView calls onAdOpened; idling then runs the fresh load's posted
        // outcome.
        banner.performClick();
        ShadowLooper.idleMainLooper();
        // The click report is found among log entries under the AppMetrica tag.
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").stream().anyMatch(log -> log.msg.equals("interstitial_native_and_video_click")));
        assertTrue(container.getChildAt(0) instanceof AdView);
        // A new AdView instance, not the clicked one reloaded.
        assertNotSame(banner, container.getChildAt(0));
    }

    @Test
    public void paidEventsAddUpInTheUsersRevenue() {
        AdView banner = (AdView) launch().getChildAt(0);

        // Calls the listener the helper registered, as the ad network would. Robolectric gives
        // each test fresh preferences, so 1500 + 2500 micros must total exactly 4000 under the key
        // Utils writes.
        banner.getOnPaidEventListener().onPaidEvent(new AdValue(1500));
        banner.getOnPaidEventListener().onPaidEvent(new AdValue(2500));
        assertEquals(4000, AppClass.getSharedPreferences().getLong("TOTAL_REVENUE_FOR_USER_PREFS_KEY", 0));
    }
}
