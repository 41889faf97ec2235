/*
 * Opens a full-screen web dialog for a game reward page and, when it closes, forwards the chosen
 * flags to GameSdkHelper. showFragment builds the URL from one of two base URLs, the game id and
 * encrypted parameters. It then appends at most one mode segment, the encoded scene name, and
 * optionally a keyword and a scene id. The URL and the flags go into the fragment arguments, and
 * onDismiss reads the same keys back, so the keys written in showFragment and those read in
 * onDismiss must stay in step.
 */
package com.daltatix.yhyyb.embedded_game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.StringUtils;
import com.lanmelor.AppConfig;
import com.lanmelor.GameSdkHelper;
import com.lanmelor.StringLookup;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebDialogFragment;

import java.net.URLEncoder;

public class GameRewardDetailFragment extends WzWebDialogFragment {
    /**
     * Returns without showing anything unless the context is a FragmentActivity, since a support
     * fragment manager is needed. keyword and sceneId are appended as given, while sceneName is
     * URL-encoded.
     */
    public static void showFragment(Context context, int gameId, @NonNull String adPositionId, @NonNull String adPositionName, boolean needClick, boolean needTurnCardClick, boolean needVideo, boolean needTest, boolean useDetailUrl, String keyword, String sceneId, String sceneName) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }

        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

        String params = WanUtil.buildEncryptedParams(context);
        String url;
        // useDetailUrl selects URL_D as the base; otherwise URL_C is used.
        if (useDetailUrl) {
            url = WanUtil.buildUrl(AppConfig.URL_D, gameId, params);
        } else {
            url = WanUtil.buildUrl(AppConfig.URL_C, gameId, params);
        }

        String encodedSceneName;
        try {
            // If encoding throws, for example because sceneName is null, the stack trace is
            // printed and the unencoded name is appended instead.
            encodedSceneName = URLEncoder.encode(sceneName, StringLookup.lookupText(""));
        } catch (Exception e) {
            e.printStackTrace();
            encodedSceneName = sceneName;
        }

        StringBuilder urlBuilder = new StringBuilder(url);

        // The flags are checked in priority order, so at most one segment is added. For example,
        // with needClick and needVideo both true, only the needClick segment is appended.
        // needTurnCardClick never changes the URL.
        if (needClick) {
            urlBuilder.append(StringLookup.lookupText(""));
        } else if (needVideo) {
            urlBuilder.append(StringLookup.lookupText(""));
        } else if (needTest) {
            urlBuilder.append(StringLookup.lookupText(""));
        }

        // The scene segment is always appended, even when the name is empty.
        urlBuilder.append(StringLookup.lookupText("")).append(encodedSceneName);

        // The keyword and the scene id are each appended only when non-empty.
        if (! StringUtils.isEmpty(keyword)) {
            urlBuilder.append(StringLookup.lookupText("")).append(keyword);
        }

        if (! StringUtils.isEmpty(sceneId)) {
            urlBuilder.append(StringLookup.lookupText("")).append(sceneId);
        }

        GameRewardDetailFragment fragment = new GameRewardDetailFragment();

        Bundle bundle = new Bundle();

        bundle.putString(StringLookup.lookupText(""), urlBuilder.toString());
        // This flag is set to true for every dialog opened through this method.
        bundle.putBoolean(StringLookup.lookupText(""), true);

        // The flags go into the arguments, which survive fragment recreation, so onDismiss can
        // still read them.
        bundle.putBoolean(StringLookup.lookupText(""), needClick);
        bundle.putBoolean(StringLookup.lookupText(""), needTurnCardClick);
        bundle.putBoolean(StringLookup.lookupText(""), needVideo);
        bundle.putBoolean(StringLookup.lookupText(""), needTest);
        bundle.putString(StringLookup.lookupText(""), sceneName);

        fragment.setArguments(bundle);

        fragment.show(fragmentManager, GameRewardDetailFragment.class.getSimpleName());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        // A missing key yields false, and a missing scene name yields an empty string.
        boolean needClick = arguments.getBoolean(StringLookup.lookupText(""), false);
        boolean needTurnCardClick = arguments.getBoolean(StringLookup.lookupText(""), false);
        boolean needVideo = arguments.getBoolean(StringLookup.lookupText(""), false);
        boolean needTest = arguments.getBoolean(StringLookup.lookupText(""), false);
        String sceneName = arguments.getString(StringLookup.lookupText(""), "");

        // The flags are forwarded on every dismissal, whatever closed the dialog.
        GameSdkHelper.getInstance().configure(needClick, needTurnCardClick, needVideo, needTest, sceneName);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is made full-screen, transparent and centered in onStart, because the
            // dialog window exists by then.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }
}
