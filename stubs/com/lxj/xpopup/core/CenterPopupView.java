// Stand-in for XPopup (com.lxj.xpopup, no registry serves it): a popup centred over the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.impl.FullScreenPopupView;

public class CenterPopupView extends BasePopupView {
    protected View contentView;

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    FrameLayout.LayoutParams contentParams() {
        if (this instanceof FullScreenPopupView) {
            return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        return super.contentParams();
    }

    @Override
    void onContentCreated(View impl) {
        contentView = impl;
    }
}
