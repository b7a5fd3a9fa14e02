package com.selnovex.sdk.channel.utils;

import android.content.Context;

/**
 * Decrypts the project's hidden strings. The key and the plain strings are not part of this
 * project: no decoder is written here and no plain text is put in their place, so every string
 * decrypts to "" and its callers take their error paths.
 */
public class EncryptApi {

    public static String aesDecrypt(Context context, String cipherText) {
        return "";
    }
}
