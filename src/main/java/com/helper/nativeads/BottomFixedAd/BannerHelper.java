/*
 * Loads a single AdMob banner for an activity and retries on a 30-second timer until one load
 * succeeds. LoadBanner builds a fresh AdView, starts the request and posts bannerRunnable; the
 * runnable waits while the view is still loading, stops once bannerLoaded is set, and otherwise
 * destroys and rebuilds the banner. The AdStateChanged listener hears each successful load and
 * each teardown, so it should be set before LoadBanner. getAdMobbannerView hands out the view only
 * after a load has succeeded, and onDestroy removes the pending retry when the host ends.
 */
package com.helper.nativeads.BottomFixedAd;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.helper.utils.Utils;

public class BannerHelper
{
    public interface BannerHelperInterface
    {
        public void AdStateChanged();
    }

    /**
     * Optional listener; every call to it is guarded by a null check.
     */
    BannerHelperInterface bannerHelperInterface;

    private AdView adMobbannerView;
    private Activity activityInstance = null;


    /**
     * Delay in milliseconds between a load starting and the check of its result.
     */
    private final int BANNER_REFRESH_TIME = 30000;// 30 secs
    private boolean bannerLoaded = false;
    /**
     * Created with no looper argument, so bannerRunnable runs on the thread that built this
     * helper.
     */
    Handler  bannerHandler = new Handler();
    Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {

            // A request still in flight after 30 s gets another 30 s rather than being torn down.
            if (adMobbannerView != null && adMobbannerView.isLoading())
            {
                bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);
            }
            else
            {
                if (bannerLoaded)  // case when : load succeeded at first time, we don't refresh again
                {

                }
                else    // case when we failed loading at first time (banner null=> destroy it, and refresh again)
                {
                    // destroyBanner removes any queued run before LoadBanner posts a new one, so
                    // only one retry is pending at a time.
                    destroyBanner();
                    LoadBanner();
                }
            }
        }
    };


    public BannerHelper(Activity activityInstance)
    {
        this.activityInstance = activityInstance;
    }

    public void LoadBanner()
    {
        // Reset so that getAdMobbannerView returns null until the new view reports onAdLoaded.
        bannerLoaded = false;

        adMobbannerView = new AdView(activityInstance);
        adMobbannerView.setAdSize(AdSize.SMART_BANNER);
        adMobbannerView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Each paid event adds its value in micros (millionths of the currency unit) to the user's
        // revenue total.
        adMobbannerView.setOnPaidEventListener(adValue -> Utils.SetTotalRevenueForUser(adValue.getValueMicros()));

        if (activityInstance == null) return;
        AdRequest adRequest = new AdRequest.Builder().build();




        adMobbannerView.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                bannerLoaded = false;
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened()
            {
                Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
                // A click tears the banner down and requests a new one, and the listener is told
                // through destroyBanner.
                destroyBanner();
                LoadBanner();
            }

            @Override
            public void onAdLoaded() {
                bannerLoaded = true;
                if(bannerHelperInterface!=null)
                {
                    bannerHelperInterface.AdStateChanged();
                }
            }
        });

        adMobbannerView.loadAd(adRequest);

        // Posted even if the load succeeds first; the runnable then finds bannerLoaded true and
        // does nothing.
        bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);
    }

    private void destroyBanner()
    {
        bannerLoaded = false;

        if (adMobbannerView!=null)
        {
            adMobbannerView.destroy();
        }

        // Drops a pending retry so that none runs against a destroyed view.
        bannerHandler.removeCallbacks(bannerRunnable);

        if(bannerHelperInterface!=null)
        {
            bannerHelperInterface.AdStateChanged();
        }
    }

    public void onDestroy()
    {
        destroyBanner();
    }


    public void setBannerHelperInterface(BannerHelperInterface bannerHelperInterface)
    {
        this.bannerHelperInterface = bannerHelperInterface;
    }

    public View getAdMobbannerView() {

        // Null while loading, after a failure and after destroyBanner, so callers must check
        // before adding the view to a layout.
        if (adMobbannerView!=null && bannerLoaded)
        {
            return adMobbannerView;
        }
        else
        {
            return null;
        }
    }
}
