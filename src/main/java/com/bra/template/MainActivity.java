/*
 * Shows the main layout and keeps a banner ad in its banner container. A BannerHelper is created,
 * given this activity as its listener and asked to load. Its AdStateChanged callbacks swap the
 * container's content for the helper's current view, or leave it empty when there is none.
 * onDestroy releases the helper.
 */
package com.bra.template;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.helper.nativeads.BottomFixedAd.BannerHelper;

public class MainActivity extends Activity implements BannerHelper.BannerHelperInterface {

    private BannerHelper bannerHelper;
    private ViewGroup bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bannerContainer = findViewById(R.id.banner_container);

        bannerHelper = new BannerHelper(this);
        bannerHelper.setBannerHelperInterface(this);
        bannerHelper.LoadBanner();
    }

    @Override
    public void AdStateChanged() {
        // Cleared first so an earlier banner never stays beside a new one, and a null view leaves
        // the container empty.
        bannerContainer.removeAllViews();
        View bannerView = bannerHelper.getAdMobbannerView();
        if (bannerView != null) {
            bannerContainer.addView(bannerView);
        }
    }

    @Override
    protected void onDestroy() {
        bannerHelper.onDestroy();
        super.onDestroy();
    }
}
