package com.daltatix.yhyyb.utils;

import androidx.lifecycle.ViewModelProvider;

/** The factory the app's ViewModels are made by: each through its no-argument constructor. */
public final class VmFactory {

    private VmFactory() {
    }

    public static ViewModelProvider.Factory getInstance() {
        return ViewModelProvider.NewInstanceFactory.getInstance();
    }
}
