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

    // The same callbacks under the other names the ad pages override (one-letter ones as the SDK ships them).
    default void onAdRequestFailed(AdError error) {}

    default void onAdStart() {}

    default void onAdExposed() {}

    default void onAdPlayError(AdError error) {}

    default void onAdRewardGranted(AdError error) {}

    default void onVideoFinish() {}

    default void onAdShowed(AdData ad) {}

    default void onRewardFinish(RewardInfo info) {}

    default void onAdShowFailed(AdError error) {}

    default void onVideoError(AdError error) {}

    default void onAdClose(AdData ad) {}

    default void onRewardVerify(RewardInfo info) {}

    default void b() {}

    default void c() {}

    default void d() {}

    default void e(AdError error) {}

    default void h() {}

    default void k(AdEvent event) {}

    default void l() {}
}
