// Stand-in for Google Mobile Ads' AdView (the ad SDK is not served here, and an ad service is not rebuilt).
// A plain solid bar, 50 dp high across the width; loadAd delivers its outcome on the main looper:
// loaded when the device has a connected active network, else failed with the network error code.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private Runnable pendingOutcome;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF2E7D32);
        // A tap opens the ad.
        setOnClickListener(view -> adListener.onAdOpened());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }

    /**
     * Size and, below, ad unit id are ignored here. The SDK's AdView keeps both, allows each to be
     * set only once, and needs both set before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /** The ad network reports paid impressions through this listener. */
    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public boolean isLoading() {
        return pendingOutcome != null;
    }

    public void loadAd(AdRequest adRequest) {
        pendingOutcome = () -> {
            pendingOutcome = null;
            NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        };
        handler.post(pendingOutcome);
    }

    public void destroy() {
        handler.removeCallbacks(pendingOutcome);
        pendingOutcome = null;
    }
}
