/*
 * Entry activity that decides where a launch goes. When it is the only activity alive, it
 * redirects the incoming intent to NewSplashActivity; otherwise another activity of the app is
 * already open, and it simply closes. dispatch runs from initData, and initView does nothing.
 */
package com.daltatix.yhyyb.launch_dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.lanmelor.Logger2;
import com.lanmelor.StringLookup;
import com.daltatix.yhyyb.databinding.PageLaunchDispatchBinding;
import com.daltatix.yhyyb.splash.NewSplashActivity;

import java.util.List;

/**
 * 分发
 **/
public class LaunchDispatchActivity extends AbstractActivity<PageLaunchDispatchBinding> {

    private void dispatch() {
        List<Activity> activityList = ActivityUtils.getActivityList();
        // Both checks are needed: a one-entry list that holds some other activity means this
        // screen is not the only one alive.
        if (activityList.size() == 1 && activityList.get(0) == this) {
            Logger2.record(StringLookup.lookupText(""), StringLookup.lookupText(""));
            // 直接启动的这个空界面
            Intent intent = getIntent();
            // The original intent is reused with only its target class changed, so its action,
            // data and extras reach the splash screen.
            intent.setClass(this, NewSplashActivity.class);
            startActivity(intent);
            // finish drops this screen, so back navigation from the splash does not land on it.
            finish();
        } else {
            Logger2.record(StringLookup.lookupText(""), StringLookup.lookupText(""));
            finish();
        }

    }

    @Override
    public void initData() {
        dispatch();
    }

    @Override
    public PageLaunchDispatchBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        return PageLaunchDispatchBinding.inflate(inflater, container, false);
    }

    @Override
    public void initView() {

    }
}
