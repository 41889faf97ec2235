/*
 * Receives an AdController's load, show, click, completion and close outcomes; every method is
 * empty, so a subclass overrides only the callbacks it needs.
 */
package com.lanmelor;

/** [AdController]'s listener: each callback is optional. */
public class AdControllerListener {
    public void onLoaded(AdController controller) {}

    public void onFailed(AdController controller) {}

    public void onClosed(AdController controller) {}

    public void onShown(AdController controller) {}

    public void onComplete(AdController controller) {}

    public void onShowError(AdController controller) {}

    public void onClicked(AdController controller) {}
}
