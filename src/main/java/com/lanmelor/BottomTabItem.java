package com.lanmelor;

import androidx.fragment.app.Fragment;

/**
 * A tab of the home screen's bottom bar: its page, its icon and text colour when it is the active
 * tab, an inactive tab, or drawn on the dark bar that a dark-mode tab brings; its text and id.
 */
public class BottomTabItem {
    public final Fragment fragment;
    public final int activeIcon;
    public final int inactiveIcon;
    public final int selectedIcon;
    public final int activeTextColor;
    public final int inactiveTextColor;
    public final int selectedTextColor;
    public final String text;
    public final String tabId;
    public boolean darkMode;
    public boolean outsideJump;

    public BottomTabItem(Fragment fragment, int activeIcon, int inactiveIcon, int selectedIcon,
                         int activeTextColor, int inactiveTextColor, int selectedTextColor,
                         String text, String tabId) {
        this.fragment = fragment;
        this.activeIcon = activeIcon;
        this.inactiveIcon = inactiveIcon;
        this.selectedIcon = selectedIcon;
        this.activeTextColor = activeTextColor;
        this.inactiveTextColor = inactiveTextColor;
        this.selectedTextColor = selectedTextColor;
        this.text = text;
        this.tabId = tabId;
    }
}
