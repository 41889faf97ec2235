// Stand-in for XPopup (com.lxj.xpopup, no registry serves it): scale and fade in/out from the centre.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Scales about the view's default pivot and ignores popupAnimation, while XPopup sets the pivot
 * from it.
 */
public class ScaleAlphaAnimator extends PopupAnimator {
    public ScaleAlphaAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration, popupAnimation);
    }

    @Override
    public void initAnimator() {
        targetView.setScaleX(0.95f);
        targetView.setScaleY(0.95f);
        targetView.setAlpha(0f);
    }

    @Override
    public void animateShow() {
        observeAnimator(targetView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(animationDuration)).start();
    }

    @Override
    public void animateDismiss() {
        if (animating) return;
        observeAnimator(targetView.animate().scaleX(0.95f).scaleY(0.95f).alpha(0f).setDuration(animationDuration)).start();
    }
}
