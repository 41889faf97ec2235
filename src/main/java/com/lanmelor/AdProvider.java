package com.lanmelor;

import android.app.Activity;
import android.content.Context;

/** The ad SDK's host hooks: the app's name and icon, and how it opens the app. */
public interface AdProvider {
    void attach(Context context);

    boolean open(Activity activity);

    int getName();

    int getIcon();
}
