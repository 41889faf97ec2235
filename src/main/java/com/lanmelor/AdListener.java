package com.lanmelor;

/** The ad SDK's listener of an ad's life: each callback is optional. */
public interface AdListener {
    default void onAdLoaded() {}

    default void onAdFailed(String message) {}

    default void onAdShown() {}

    default void onAdImpression() {}

    default void onAdClicked() {}

    default void onSkippedVideo() {}

    default void onAdCompleted() {}

    default void onAdRewarded() {}

    default void onAdClosed() {}

    default void onAdExpired() {}

    default void onAdError(AdError error) {}

    default void onAdEvent(AdEvent event) {}
}
