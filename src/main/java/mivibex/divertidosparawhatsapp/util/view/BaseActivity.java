/*
 * Base activity that applies a slide transition on creation and manages ads for its subclasses.
 * loadBannerAd places a Facebook banner into the layout's bannerAd container when mConfig enables
 * it, and hides the container otherwise. If the Facebook ad fails, it swaps in an AppBrain banner.
 * onDestroy releases the banner and any interstitial held in the protected fields. Subclasses must
 * set mConfig, and set a content view containing bannerAd, before calling loadBannerAd.
 */
package mivibex.divertidosparawhatsapp.util.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.appbrain.AppBrainBanner;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import mivibex.divertidosparawhatsapp.R;
import mivibex.divertidosparawhatsapp.datamodel.Config;

public class BaseActivity extends AppCompatActivity {

    protected AdView mAdView;
    protected InterstitialAd mInterstitialAd;
    protected Config mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so slide_in and slide_out replace the default animation when
        // this activity opens.
        overrideTransition();
    }

    protected void overrideTransition() {
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    protected void loadBannerAd() {
        // The current layout must contain bannerAd: both the ad branch and the hide branch use
        // this view without a null check.
        final LinearLayout bannerLayout = findViewById(R.id.bannerAd);

        // A null mConfig is treated the same as banners being disabled, so the container is
        // hidden.
        if (mConfig != null && mConfig.isShowBannerAd()) {

            mAdView = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("onErrorBanner", "facebook errorCODE: " + adError.getErrorCode() +
                            " - message:" + adError.getErrorMessage());
                    // The failed Facebook view is removed before the AppBrain banner goes into the
                    // same container, so only one banner is left in it.
                    bannerLayout.removeAllViews();
                    loadAppbrainBanner();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("adLoaded", "facebook banner loaded");
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            // Add the ad view to your activity layout
            bannerLayout.addView(mAdView);

            // Request an ad
            mAdView.loadAd();
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    protected void loadAppbrainBanner() {
        LinearLayout layout = findViewById(R.id.bannerAd);

        // When the layout has no bannerAd view, nothing is added.
        if (layout != null) {

            AppBrainBanner banner = new AppBrainBanner(this);
            layout.addView(banner);
        }

    }

    @Override
    protected void onDestroy() {

        // Ads are destroyed before super.onDestroy. The null checks cover activities that never
        // created a banner or an interstitial.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }

        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }
}
