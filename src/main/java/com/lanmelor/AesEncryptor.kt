/*
 * Encrypts text with a cipher and key algorithm whose names come from StringLookup, returning the
 * ciphertext as Base64 without line breaks.
 */
package com.lanmelor

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AesEncryptor {
    fun encrypt(key: String, content: String): String? {
        try {
            // A blank key or blank content is returned unchanged, not encrypted.
            if (!key.isNullOrBlank() && !content.isNullOrBlank()) {
                // The key string's bytes are the key material directly, so a length the algorithm
                // rejects throws and yields null.
                val skeySpec = SecretKeySpec(key.toByteArray(), StringLookup.lookupText(""))
                val cipher = Cipher.getInstance(StringLookup.lookupText(""))
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
                val encrypted = cipher.doFinal(content.toByteArray());

                return Base64.encode(encrypted, Base64.NO_WRAP).toString(Charsets.UTF_8)
            }
            return content
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
