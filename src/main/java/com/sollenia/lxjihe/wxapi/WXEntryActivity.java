package com.sollenia.lxjihe.wxapi;

/**
 * 微信登陆
 */
public class WXEntryActivity extends com.yao.guang.pack.activity.WXEntryActivity {
   
}
