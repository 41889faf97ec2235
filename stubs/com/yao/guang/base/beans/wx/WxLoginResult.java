// Stand-in for the private ad SDK's (com.yao.guang) WeChat login result bean: a plain bean.
package com.yao.guang.base.beans.wx;

public class WxLoginResult {
}
