// Stand-in for XPopup (com.lxj.xpopup, no registry serves it): only the members the app calls.
// show() lays the popup over the activity's content (android.R.id.content) with its shadow
// background; dismiss() takes it off again. The subclasses only place the content differently.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.ScaleAlphaAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created = false;
    private boolean dismissed = true;
    private View implView;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return -1;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    public int getAnimationDuration() {
        return popupInfo.popupAnimation == PopupAnimation.NoAnimation ? 0 : 300;
    }

    /** Where the content sits in the popup; each kind of popup places it its own way. */
    FrameLayout.LayoutParams contentParams() {
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
    }

    /** The popup's content: the holder of the implementation layout. */
    public View getPopupContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** The inflated implementation layout. */
    public View getPopupImplView() {
        return implView;
    }

    private void createContent() {
        FrameLayout holder = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int maxW = getMaxWidth();
                int maxH = getMaxHeight();
                if (maxW > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxW) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.getMode(widthMeasureSpec));
                }
                if (maxH > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxH) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.getMode(heightMeasureSpec));
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        holder.setClickable(true);
        if (getImplLayoutId() > 0) {
            implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), holder, false);
            holder.addView(implView);
        }
        addView(holder, contentParams());
        onContentCreated(implView);
        setOnClickListener(v -> {
            if (popupInfo.isDismissOnTouchOutside) dismiss();
        });
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                    && popupInfo.isDismissOnBackPressed) {
                dismiss();
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
    }

    /** Hands the inflated layout to the kind of popup that keeps it under its own name. */
    void onContentCreated(View impl) {
    }

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (activity == null || !dismissed) return this;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return this;
        if (!created) {
            createContent();
            created = true;
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : Color.TRANSPARENT);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dismissed = false;
        requestFocus();
        beforeShow();
        onShow();
        PopupAnimator animator = getPopupAnimator();
        if (animator != null) {
            animator.initAnimator();
            animator.animateShow();
        }
        post(this::doAfterShow);
        return this;
    }

    public void dismiss() {
        if (dismissed) return;
        dismissed = true;
        beforeDismiss();
        // In this stub the popup leaves its parent at once and animateDismiss is never called,
        // whereas XPopup plays the dismiss animation before taking the popup off.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        doAfterDismiss();
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            implView = null;
            created = false;
        }
    }

    /** The window the popup is shown in: its activity's. */
    public Window getHostWindow() {
        Activity activity = findActivity(getContext());
        return activity == null ? null : activity.getWindow();
    }

    public boolean isDismiss() {
        return dismissed;
    }

    public boolean isShow() {
        return !dismissed;
    }

    protected PopupAnimator getPopupAnimator() {
        // Every animation type gets ScaleAlphaAnimator here, TranslateAlphaFromBottom included,
        // and a null type gives no animation. XPopup instead picks the animator by type and gives
        // a centred popup a scale-and-fade by default.
        if (popupInfo.popupAnimation == null || popupInfo.popupAnimation == PopupAnimation.NoAnimation
                || getPopupContentView() == null) {
            return null;
        }
        return new ScaleAlphaAnimator(getPopupContentView(), getAnimationDuration(), popupInfo.popupAnimation);
    }

    protected void onCreate() {
    }

    protected void beforeShow() {
    }

    protected void onShow() {
    }

    protected void doAfterShow() {
    }

    protected void beforeDismiss() {
    }

    protected void onDismiss() {
    }

    protected void doAfterDismiss() {
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
