/*
 * Turns text into Base64 ciphertext and back using a javax.crypto Cipher whose transformation and
 * key algorithm names come from StringLookup. Callers fetch the lazily created shared object from
 * getInstance and pass the charset, key and IV on every call, so no cipher state is kept between
 * calls.
 */
package com.lanmelor;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncodeUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Resolved once through StringLookup when the class is initialized; nothing in this class
     * reads it, so a caller must pass it as the key itself.
     */
    public static String defaultKey = StringLookup.lookupText("");
    private static AesCipher instance = null;

    private AesCipher() {

    }

    public static AesCipher getInstance() {
        if (null == instance) {
            instance = new AesCipher();
        }
        return instance;
    }

    /**
     * 数据 解密。
     */
    public String decrypt(String content, String charset, String key, String iv) throws Exception {
        try {
            // The key is encoded with a looked-up charset and the IV with the platform default;
            // any failure, including bad Base64 or bad padding, returns null rather than throwing.
            byte[] raw = key.getBytes(StringLookup.lookupText(""));
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, StringLookup.lookupText(""));

            Cipher cipher = Cipher.getInstance(StringLookup.lookupText(""));
            IvParameterSpec ivParam = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParam);
            byte[] bytes = EncodeUtils.base64Decode(content);

            byte[] decryption = cipher.doFinal(bytes);
            return new String(decryption, charset);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 数据 加密。
     */
    public String encrypt(String cleartext, String charset, String key, String iv) {
        try {
            // TextUtils.isEmpty covers null too, so null or empty input yields an empty string
            // instead of ciphertext; other failures print the stack trace and return null.
            if (TextUtils.isEmpty(cleartext)) {
                return "";
            }

            Cipher cipher = Cipher.getInstance(StringLookup.lookupText(""));
            byte[] raw = key.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, StringLookup.lookupText(""));
            IvParameterSpec ivParam = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParam);

            byte[] encoded = cipher.doFinal(cleartext.getBytes(charset));

            return EncodeUtils.base64Encode2String(encoded);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
