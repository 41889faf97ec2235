// Stand-in for the private ad SDK's (com.yao.guang) WeChat entry activity, which WeChat calls back
// after a sign-in or payment. Without the SDK there is no WeChat call to handle: it closes.
package com.yao.guang.pack.activity;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
