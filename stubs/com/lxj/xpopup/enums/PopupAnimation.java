// Stand-in for XPopup (com.lxj.xpopup, no registry serves it): the animations the app names.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter, NoAnimation, TranslateAlphaFromBottom
}
