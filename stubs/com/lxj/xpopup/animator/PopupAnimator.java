// Stand-in for XPopup (com.lxj.xpopup, no registry serves it): a popup's show/dismiss animation.
package com.lxj.xpopup.animator;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class PopupAnimator {
    public View targetView;
    public int animationDuration;
    public PopupAnimation popupAnimation;
    public boolean animating = false;

    public PopupAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        this.targetView = target;
        this.animationDuration = animationDuration;
        this.popupAnimation = popupAnimation;
    }

    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();

    /** Marks the animator busy while the given animation runs. */
    protected ViewPropertyAnimator observeAnimator(ViewPropertyAnimator animator) {
        animating = true;
        return animator.withEndAction(() -> animating = false);
    }
}
