// Stand-in for XPopup (com.lxj.xpopup, no registry serves it): the settings XPopup.Builder gives a popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean hasBlurBg = false;
    public boolean autoFocusEditText = true;
    public int shadowBgColor = 0x7F000000;
    public PopupAnimation popupAnimation = null;
    public PopupPosition popupPosition = null;
    public boolean isDestroyOnDismiss = false;
}
