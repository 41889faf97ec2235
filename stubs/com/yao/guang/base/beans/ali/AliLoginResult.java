// Stand-in for the private ad SDK's (com.yao.guang) Alipay login result bean: a plain bean.
package com.yao.guang.base.beans.ali;

public class AliLoginResult {
    private String aliUserId;

    public String getAliUserId() {
        return aliUserId;
    }
}
