package com.lanmelor;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.yao.guang.base.beans.UserInfo;
import com.yao.guang.base.beans.wx.WxLoginResult;

/** Told how a WeChat login went: the user's details, the login result and WeChat's own answer. */
public interface WxLoginListener {
    void onUserInfo(UserInfo userInfo);

    void onLoginResult(WxLoginResult result);

    default void onResp(BaseResp baseResp) {
    }
}
