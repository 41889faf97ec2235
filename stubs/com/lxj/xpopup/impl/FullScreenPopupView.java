// Stand-in for XPopup (com.lxj.xpopup, no registry serves it): a popup that fills the screen.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;

public class FullScreenPopupView extends CenterPopupView {
    public FullScreenPopupView(Context context) {
        super(context);
    }
}
