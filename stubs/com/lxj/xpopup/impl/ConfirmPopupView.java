// Stand-in for XPopup (com.lxj.xpopup, no registry serves it): a title, a text and cancel/confirm
// buttons; confirm calls the listener, either button dismisses.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener confirmListener;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate() {
        // The dialog is put together from plain views with Android's stock cancel and ok labels,
        // while XPopup's ConfirmPopupView inflates its own layout for them.
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        TextView contentView = new TextView(getContext());
        contentView.setText(content);
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = new Button(getContext());
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            dismiss();
        });
        box.addView(titleView);
        box.addView(contentView);
        box.addView(cancel);
        box.addView(confirm);
        ((ViewGroup) getPopupContentView()).addView(box);
    }
}
