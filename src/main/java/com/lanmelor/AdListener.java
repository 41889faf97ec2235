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

    // The same SDK's callbacks as the game and web ad supports name them (OnceVideoAdSupport,
    // VideoAdSupport's one-letter names as its listener calls them); each is optional.
    default void onAdShowed(AdData ad) {}

    default void onAdClose(AdData ad) {}

    default void onAdShowFailed(AdError error) {}

    default void onAdExposed() {}

    default void onVideoFinish() {}

    default void onVideoError(AdError error) {}

    default void onRewardFinish(RewardInfo info) {}

    default void onRewardVerify(RewardInfo info) {}

    default void onAdStart() {}

    default void onAdPlayError(AdError error) {}

    default void onAdRewardGranted(AdError error) {}

    default void onAdRequestFailed(AdError error) {}

    default void b() {}

    default void c() {}

    default void d() {}

    default void e(AdError error) {}

    default void h() {}

    default void k(AdEvent event) {}

    default void l() {}
}
