package com.lanmelor;

/** The ad SDK's open listener class, with the callbacks of a shown ad. */
public class AdListener2 implements AdListener {
    public void onAdShow() {}

    public void onAdInfo(AdError error) {}

    public void onAdComplete() {}

    public void onAdShowError(AdEvent event) {}
}
