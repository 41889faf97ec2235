/*
 * Overlay view that highlights the first game of the home list for new users. The caller sets an
 * anchor and then calls show(parent): the anchor's Y becomes the top margin of the game item, the
 * first game from HomeVm is bound into it, and the view is added to parent. If the context is not
 * a FragmentActivity or there is no first game, the view hides itself instead of being added. The
 * close button records ad state, logs an event and removes the view from its parent.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.lanmelor.EventLogger;
import com.lanmelor.StringLookup;
import com.lanmelor.GameItemBinder;
import com.lanmelor.AdStateManager;
import com.lanmelor.GameInfo2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.databinding.DialogGuideBinding;
import com.daltatix.yhyyb.utils.WanUtil;

public class GuideDialogView extends FrameLayout {

    /**
     * Inflated in the constructor and attached to this view as its child.
     */
    private final DialogGuideBinding binding;

    /**
     * 锚点坐标信息
     */
    private Pair<Integer, Integer> anchorPosition;

    public GuideDialogView(@NonNull Context context) {
        super(context);
        binding = DialogGuideBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * 关闭引导弹窗
     */
    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        AdStateManager.getInstance().markAdShown();
        EventLogger.createEvent(StringLookup.lookupText(""))
                .put(StringLookup.lookupText(""),StringLookup.lookupText(""))
                .put(StringLookup.lookupText(""),StringLookup.lookupText(""))
                .send();
        hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 隐藏弹窗,从Parent中移除
     */
    public void hide() {
        // Hides first, then detaches, so the view disappears even when it has no ViewGroup parent.
        this.setVisibility(View.GONE);
        final ViewParent parent = this.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * 设置锚点坐标
     */
    public GuideDialogView setAnchorPosition(Pair<Integer, Integer> anchorPosition) {
        // Returns this so show can be chained; show reads only the second value, as a vertical
        // offset.
        this.anchorPosition = anchorPosition;
        return this;
    }

    /**
     * 在指定布局中展示引导弹窗,缺少首个游戏时直接隐藏
     */
    public void show(FrameLayout parent) {
        if (anchorPosition != null) {
            // Reconnects the item container's top to the parent top with the offset as margin;
            // e.g. Y 500 puts the item 500 px below the top of guideView.
            int anchorOffset = anchorPosition.second;
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(binding.guideView);
            constraintSet.connect(binding.guideItemContainer.getId(), ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP, anchorOffset);
            constraintSet.applyTo(binding.guideView);
        }

        // HomeVm needs a FragmentActivity, so any other context hides the view without adding it
        // to parent.
        if (!(getContext() instanceof FragmentActivity)) {
            hide();
            return;
        }
        HomeVm vm = HomeVm.get((FragmentActivity) getContext());
        GameInfo2 gameInfo2 = vm.getFirstGameBean();
        if (gameInfo2 == null) {
            hide();
            return;
        } else {
            // Marks the game object as the guide entry before binding it into the highlighted
            // item.
            gameInfo2.isGuide = true;
            GameItemBinder.bindNoIndex(binding.guideItemGame, gameInfo2, WanUtil.createHiddenController(getContext()));
        }
        // The net result is that groupA is hidden and groupB is visible, and the latter's button
        // closes the guide.
        binding.groupA.setVisibility(View.GONE);
        binding.groupB.setVisibility(View.GONE);
        binding.groupB.setVisibility(View.VISIBLE);
        binding.tvBBtn.setOnClickListener(this::onCloseClick);
        // Taps on the overlay are consumed here so they don't reach the list underneath.
        binding.getRoot().setOnClickListener(v -> {
            //拦截页面事件，点击引导的时候不进行其它操作
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The view is added only after a successful bind, and the show event is sent afterwards.
        parent.addView(this);
        EventLogger.createEvent(StringLookup.lookupText(""))
                .put(StringLookup.lookupText(""),StringLookup.lookupText(""))
                .send();
    }
}
