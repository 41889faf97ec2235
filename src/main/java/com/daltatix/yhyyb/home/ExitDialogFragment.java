/*
 * A dialog that asks the user to confirm leaving the app. When its view is created, it logs a view
 * event and picks its texts by the user's premium state, then wires three buttons. Close and
 * cancel dismiss the dialog and log which was pressed, while confirm dismisses it and finishes all
 * activities. The lifecycle overrides call through to the framework and forward visibility changes
 * to the Sensors Analytics fragment tracker.
 */
package com.daltatix.yhyyb.home;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.lanmelor.AdStateManager;
import com.lanmelor.EventLogger;
import com.lanmelor.StringLookup;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.databinding.DialogExitBinding;

public class ExitDialogFragment extends DialogFragment {

    /**
     * Creates a fresh instance on each call and shows it under a fixed tag.
     */
    public static void show(FragmentManager manager) {
        ExitDialogFragment dialogFragment = new ExitDialogFragment();
        dialogFragment.show(manager, StringLookup.lookupText(""));
    }

    /**
     * Set in onCreateView and read in onViewCreated and the click handlers, so it is valid only
     * while the view exists.
     */
    private DialogExitBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogExitBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog. The transparent
        // window background lets the inflated layout's own background show instead of the default
        // window frame.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logged on each view creation, so a view recreated after a configuration change logs it
        // again.
        EventLogger.createEvent(StringLookup.lookupText("")).
                putParam(StringLookup.lookupText(""), StringLookup.lookupText("")).
                track();
        // Premium users get no tip line and a different cancel label; other users see the tip
        // rendered from HTML markup.
        if (AdStateManager.getInstance().isPremium()) {
            binding.exitTipText.setVisibility(View.GONE);
            binding.exitCancelText.setText(StringLookup.lookupText(""));
        } else {
            binding.exitTipText.setVisibility(View.VISIBLE);
            binding.exitTipText.setText(Html.fromHtml(StringLookup.lookupText("")));
            binding.exitCancelText.setText(StringLookup.lookupText(""));
        }
        binding.exitCloseImg.setOnClickListener(this::onCloseImgClick);
        binding.exitCancelText.setOnClickListener(this::onCancelClick);
        binding.exitConfirmText.setOnClickListener(this::onConfirmClick);
        // Forwards view creation to the analytics fragment tracker, as the lifecycle overrides
        // below do for their events.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    private void onCloseImgClick(View view) {
        // dismissAllowingStateLoss does not throw after the activity state is saved, which plain
        // dismiss would. The event is logged after dismissing, then the click is reported.
        dismissAllowingStateLoss();
        EventLogger.createEvent(StringLookup.lookupText("")).
                putParam(StringLookup.lookupText(""), StringLookup.lookupText("")).
                putParam(StringLookup.lookupText(""), StringLookup.lookupText("")).
                track();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        // Same flow as the close button: dismiss first, then log the event and report the click.
        dismissAllowingStateLoss();
        EventLogger.createEvent(StringLookup.lookupText("")).
                putParam(StringLookup.lookupText(""), StringLookup.lookupText("")).
                putParam(StringLookup.lookupText(""), StringLookup.lookupText("")).
                track();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        dismissAllowingStateLoss();
        // Finishes every activity that ActivityUtils tracks, not only the hosting one.
        ActivityUtils.finishAllActivities();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each of these overrides calls super first, then passes the state change to the analytics
        // tracker.
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
