package com.lanmelor;

import com.yao.guang.base.beans.ali.AliLoginResult;

/** The result of an Alipay sign-in. */
public interface AliLoginListener {
    void onFailure(String msg);

    void onSuccess(AliLoginResult result);
}
