package com.sollenia.lxjihe.wxapi;

/**
 * 微信支付回调页面
 */
public class WXPayEntryActivity extends com.yao.guang.pack.activity.WXEntryActivity {
   
}
