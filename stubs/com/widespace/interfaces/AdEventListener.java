/*
 * Stand-in for the Widespace ad SDK's ad event listener: the callbacks that the ad activities
 * implement. The ad SDK is not rebuilt here.
 */
package com.widespace.interfaces;

import com.widespace.AdInfo;
import com.widespace.AdSpace;
import com.widespace.adspace.models.PrefetchStatus;

public interface AdEventListener {
    void onAdLoading(AdSpace adSpace);

    void onAdPresenting(AdSpace adSpace, boolean sponsored, AdInfo.AdType type);

    void onAdPresented(AdSpace adSpace, boolean sponsored, AdInfo.AdType type);

    void onAdDismissing(AdSpace adSpace, boolean sponsored, AdInfo.AdType type);

    void onAdDismissed(AdSpace adSpace, boolean sponsored, AdInfo.AdType type);

    void onNoAdRecieved(AdSpace adSpace);

    void onPrefetchAd(AdSpace adSpace, PrefetchStatus prefetchStatus);

    void onAdClosing(AdSpace adSpace, AdInfo.AdType type);

    void onAdClosed(AdSpace adSpace, AdInfo.AdType type);

    void onAdLoaded(AdSpace adSpace, AdInfo.AdType type);
}
