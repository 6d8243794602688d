// Stand-in for the Adad ad service (no ad network here): no ad ever loads, so every interstitial
// request fails and nothing is shown; it counts requests so a run can see them.
package ir.adad.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Adad {
    public static int interstitialRequests;
    public static boolean bannersDisabled;

    private Adad() {
    }

    public static void initialize(Context context) {
        // Nothing to connect to.
    }

    public static void disableBannerAds() {
        bannersDisabled = true;
    }

    public static void prepareInterstitialAd(final InterstitialAdListener listener) {
        interstitialRequests++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad();
            }
        });
    }

    public static void showInterstitialAd(Activity activity) {
        // Nothing loaded, so nothing to show.
    }
}
