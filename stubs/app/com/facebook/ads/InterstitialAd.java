// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): a full-screen ad.
package com.facebook.ads;

public class InterstitialAd implements Ad {

    /**
     * Empty here; the SDK's destroy releases the ad.
     */
    public void destroy() {
    }
}
