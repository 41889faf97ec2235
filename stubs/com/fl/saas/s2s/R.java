// Stand-in for the private ad SDK's (com.fl.saas) resource class: its launcher icon is the app's.
package com.fl.saas.s2s;

public final class R {
    public static final class mipmap {
        public static final int ic_launcher = com.sollenia.lxjihe.R.mipmap.ic_launcher;
    }
}
