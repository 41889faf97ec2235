/*
 * Debug screen that binds controls in the PageTestBinding layout to test actions: opening external
 * apps, pages and web views, reading the clipboard, checking notification state, running an auth
 * flow, forcing a crash, and switching host and web-container settings. initView is the one place
 * where listeners are attached and both radio groups are seeded from current settings. The radio
 * handlers then write back into the AdStateManager singleton. Each handler except throwTestCrash
 * reports the click or checked change to SensorsDataAutoTrackHelper as its last step, after its
 * action has run.
 */
package com.daltatix.yhyyb.home;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanmelor.AppContext;
import com.lanmelor.GameResultCallback;
import com.lanmelor.NotificationHelper;
import com.lanmelor.StringLookup;
import com.lanmelor.AdStateManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageTestBinding;
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameOfflinePackageListActivity;
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameShadowArchDebugAct;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.yao.guang.base.beans.ali.AliLoginResult;

/**
 * 测试调试页面
 */
public class TestFragment extends AbstractActivity<PageTestBinding> {

    @SensorsDataInstrumented
    private void openStorePage(View view) {
        // The store text field is read at click time, so edits made after initView are used; an
        // empty first argument goes to launchExternalApp alongside it.
        WanUtil.launchExternalApp("", binding.testStore.getText().toString());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void openStoreUri(View view) {
        String key = binding.testStoreKey.getText().toString();
        // The typed key is appended as-is to a prefix from StringLookup, with no encoding, so the
        // parsed Uri is exactly prefix plus raw input.
        Uri uri = Uri.parse(StringLookup.lookupText("") + key);
        Intent intent = new Intent(StringLookup.lookupText(""), uri);
        // The intent is started from the application context rather than this activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK when a non-activity context starts an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure, for example no app resolving the intent, is swallowed so this screen stays
        // open; the click is still tracked afterwards.
        try {
            AppContext.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void openWithdrawPage(View view) {
        WanUtil.openPage(this, StringLookup.lookupText(""));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void skipToWeChat(View view) {
        // The source id comes straight from the text field; an empty field is passed unchanged to
        // WanUtil.launchMiniProgram.
        String sourceId = binding.testWxSourceId.getText().toString();
        WanUtil.launchMiniProgram(sourceId, StringLookup.lookupText(""));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void openDebugPanel(View view) {
        AppContext.openDebugPanel(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void showClipText(View view) {
        // Clipboard text is read with the application context and shown, after a looked-up prefix,
        // in a long toast.
        String clipText = WanUtil.getClipboardText(getApplicationContext());
        Toast.makeText(getApplicationContext(), StringLookup.lookupText("") + clipText, Toast.LENGTH_LONG).show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onHostChanged(RadioGroup group, int checkedId) {
        // Only these two button ids change the flag; any other id leaves it as it was, but the
        // toast and tracking below still run.
        if (checkedId == R.id.test_host_test) {
            AdStateManager.getInstance().setBlankKeyFlag(true);
        } else if (checkedId == R.id.test_host_official) {
            AdStateManager.getInstance().setBlankKeyFlag(false);
        }
        Toast.makeText(getApplicationContext(), StringLookup.lookupText(""), Toast.LENGTH_SHORT).show();
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    @SensorsDataInstrumented
    private void openOfflinePackageList(View view) {
        startActivity(new Intent(this, GameOfflinePackageListActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void openShadowArchDebug(View view) {
        startActivity(new Intent(this, GameShadowArchDebugAct.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onH5ContainerChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to the stored container type: system is 1, x5 is 2, and anything
        // else, including the default button or a cleared group, is 0. initView reads the same
        // numbers back to restore the selection.
        if (checkedId == R.id.test_h5_container_system) {
            AdStateManager.getInstance().setH5ContainerType(1);
        } else if (checkedId == R.id.test_h5_container_x5) {
            AdStateManager.getInstance().setH5ContainerType(2);
        } else {
            AdStateManager.getInstance().setH5ContainerType(0);
        }
        Toast.makeText(getApplicationContext(), StringLookup.lookupText(""), Toast.LENGTH_SHORT).show();
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    @SensorsDataInstrumented
    public static void throwTestCrash(View view) {
        NullPointerException e = new NullPointerException();
        // The exception is built and the click tracked before the throw, since no statement after
        // the throw would run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        throw e;
    }

    @SensorsDataInstrumented
    private void checkNotificationSetting(View view) {
        // A short toast is shown only when openNotificationSettings returns false.
        if (!NotificationHelper.INSTANCE.openNotificationSettings(this)) {
            ToastUtils.showShort(StringLookup.lookupText(""));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void startAlipayAuth(View view) {
        // On success the whole result object is serialised to JSON with Gson for display; on
        // failure the error message is appended to a looked-up prefix. The click is tracked right
        // after the login call is made, not from inside the callback.
        WanUtil.loginWithAlipay(this, new GameResultCallback<AliLoginResult>() {
            @Override
            public void onResult(boolean isSuccess, AliLoginResult result, String entryName, String errMsg) {
                if (isSuccess) {
                    ToastUtils.showLong(GsonUtils.toJson(result));
                } else {
                    ToastUtils.showLong(StringLookup.lookupText("") + errMsg);
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void openH5Page(View view) {
        String url = binding.testH5.getText().toString();
        // An empty URL field skips opening the web view, but the click is still tracked.
        if (!TextUtils.isEmpty(url)) {
            WzWebViewActivity.Companion.start(this, url);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void initView() {


        // A looked-up format string is filled with two arguments: a looked-up text picked by
        // isOddUser, and the value of getUserType.
        binding.testUserType.setText(String.format(StringLookup.lookupText(""),
                StringLookup.lookupText(AdStateManager.getInstance().isOddUser() ? "" : ""),
                AdStateManager.getInstance().getUserType()));
        binding.testWxSkip.setOnClickListener(this::skipToWeChat);
        binding.testDebug.setOnClickListener(this::openDebugPanel);
        binding.testNullPointExecption.setOnClickListener(TestFragment::throwTestCrash);
        binding.testNotificationPermission.setOnClickListener(view -> {
            boolean enabled = NotificationHelper.INSTANCE.isNotificationEnabled();
            ToastUtils.showShort(StringLookup.lookupText("") + enabled);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        binding.testNotificationSetting.setOnClickListener(this::checkNotificationSetting);
        binding.testAlipayAuth.setOnClickListener(this::startAlipayAuth);
        // The H5 URL field is prefilled with a looked-up default, so openH5Page has a value even
        // if the field is never edited.
        binding.testH5.setText(StringLookup.lookupText(""), TextView.BufferType.NORMAL);
        binding.testH5Skip.setOnClickListener(this::openH5Page);
        // 应用商店
        binding.testStoreSkip.setOnClickListener(this::openStorePage);
        binding.testStoreSearch.setOnClickListener(this::openStoreUri);
        binding.testWithdraw.setOnClickListener(this::openWithdrawPage);
        binding.testClip.setOnClickListener(this::showClipText);
        // 域名设置
        boolean isTestHost = AppContext.isTestHost();
        // Both buttons are set before the listener is attached two lines below, so restoring the
        // state does not fire onHostChanged and its toast. The initial state comes from
        // AppContext.isTestHost, while the handler writes AdStateManager.setBlankKeyFlag.
        binding.testHostTest.setChecked(isTestHost);
        binding.testHostOfficial.setChecked(!isTestHost);
        binding.testHostRg.setOnCheckedChangeListener(this::onHostChanged);
        // 离线包
        binding.testGameOffline.setOnClickListener(this::openOfflinePackageList);
        // 影子架构
        binding.testShadowArch.setOnClickListener(this::openShadowArchDebug);
        // 页面加载
        int h5ContainerType = AdStateManager.getInstance().getH5ContainerType();
        // Only the stored values 0, 1 and 2 check a button; any other value leaves all three
        // unchecked. As with the host group, the listener is attached after seeding, so the
        // restore does not call onH5ContainerChanged.
        binding.testH5ContainerDefault.setChecked(h5ContainerType == 0);
        binding.testH5ContainerSystem.setChecked(h5ContainerType == 1);
        binding.testH5ContainerX5.setChecked(h5ContainerType == 2);
        binding.testH5ContainerRg.setOnCheckedChangeListener(this::onH5ContainerChanged);
    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public PageTestBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the root view is returned without being added to the
        // container.
        return PageTestBinding.inflate(inflater, container, false);
    }
}
