package com.lanmelor;

import android.app.Application;
import android.content.Context;

/**
 * The app-wide holder of the application and its context; the Application class feeds it.
 */
public final class AppContext {

    private static Application application;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Application get() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static String getChannel() {
        return BuildInfo.channelId;
    }
}
