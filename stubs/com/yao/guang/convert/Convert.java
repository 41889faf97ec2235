// Stand-in for the private ad SDK's (com.yao.guang) request signer and encrypter. Its keys come with
// the SDK, which no registry serves: without them nothing can be signed or encrypted, so each
// answer is empty.
package com.yao.guang.convert;

import org.json.JSONObject;

public final class Convert {
    private Convert() {
    }

    public static String sign(JSONObject json) {
        return "";
    }

    public static String e(JSONObject json) {
        return sign(json);
    }

    public static String encrypt(String text) {
        return "";
    }
}
