// Stand-in for XPopup (com.lxj.xpopup, no registry serves it): the confirm popup's listener.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
