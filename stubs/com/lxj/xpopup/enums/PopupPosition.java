// Stand-in for XPopup (com.lxj.xpopup, no registry serves it): the drawer sides.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right
}
