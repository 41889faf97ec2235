/*
 * Registers a single AdProvider with the SDK at app startup. The provider's attach does nothing,
 * and open starts AppContext with the activity and reports success. Name and icon return resource
 * ids taken from two different R classes. The provider list, a config key and a debug flag go
 * through SdkConfig.Builder, and init runs on the built config.
 */
package com.lanmelor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AdInitializer {
    public static void init(Application app) {
        AdProvider adProvider = new AdProvider() {
            @Override
            public void attach(@Nullable Context context) {

            }

            @Override
            public boolean open(@NonNull Activity activity) {
                AppContext.start(activity);
                // The return value is true whatever AppContext.start does.
                return true;
            }

            @Override
            public int getName() {
                return com.sollenia.lxjihe.R.string.app_name;
            }

            @Override
            public int getIcon() {
                return com.fl.saas.s2s.R.mipmap.ic_launcher;
            }
        };

        List<AdProvider> adProviderList = new ArrayList<>();
        adProviderList.add(adProvider);
        // The debug flag is true only when the two looked-up strings differ.
        boolean logEnabled = !StringLookup.lookupText("").equals(StringLookup.lookupText(""));

        new SdkConfig.Builder(app)
                .setConfigKey(StringLookup.lookupText(""))
                .setProviders(adProviderList)
                .setDebug(logEnabled)
                .build()
                .init();
    }
}
