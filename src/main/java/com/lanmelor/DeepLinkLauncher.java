/*
 * Handles deep links in two steps over static state. handleDeepLink stores two query parameters
 * from an intent whose URI path matches a looked-up value. openPendingPage later uses them,
 * opening a web view at the configured URL prefix plus the stored value when the stored key
 * matches. openPendingPage clears both fields whether or not it opened anything, so each stored
 * link is acted on at most once.
 */
package com.lanmelor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.StringUtils;
import com.daltatix.yhyyb.web.WzWebViewActivity;

public class DeepLinkLauncher {

    /**
     * Empty means nothing is pending; getQueryParameter can set these to null, which
     * StringUtils.isEmpty also treats as empty.
     */
    private static String pendingKey = "";
    private static String pendingValue = "";


    public static void openPendingPage(Activity activity) {
        if (!StringUtils.isEmpty(pendingKey) && !StringUtils.isEmpty(pendingValue)) {
            if (pendingKey.equals(StringLookup.lookupText(""))) {
                // The URL is built by plain concatenation; the stored value is not encoded here.
                String weburl = AppConfig.getUrlPrefix() + pendingValue;
                WzWebViewActivity.Companion.start(activity, weburl);
            }
        }
        pendingKey = "";
        pendingValue = "";
    }

    public static void handleDeepLink(Intent intent) {
        // Any exception, including one from a null intent, is caught and printed, so the caller
        // never sees it.
        try {
            Uri uri = intent.getData();

            // The pending values are overwritten only when the path matches; other intents leave
            // earlier values in place.
            if (uri != null && uri.getPath() != null && uri.getPath().equals(StringLookup.lookupText(""))) {

                String type = uri.getQueryParameter(StringLookup.lookupText(""));
                String location = uri.getQueryParameter(StringLookup.lookupText(""));

                pendingKey = type;
                pendingValue = location;
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + pendingKey + StringLookup.lookupText("") + pendingValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
