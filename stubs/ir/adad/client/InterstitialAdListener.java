// Stand-in for the Adad ad service's InterstitialAdListener (no ad network here).
package ir.adad.client;

import org.json.JSONObject;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onMessageReceive(JSONObject message);

    void onRemoveAdsRequested();

    void onInterstitialAdDisplayed();

    void onInterstitialClosed();
}
