/*
 * Decrypts AES/CBC/PKCS5Padding data using the UTF-8 bytes of the key and IV strings. Any failure
 * is printed and turned into a null result, e.g. a key or IV of the wrong byte length, bad padding
 * or a null argument, so callers must check for null.
 */
package com.aldemex.msedu.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptUtil {

    /** @return the AES/CBC/PKCS5Padding plaintext of data, null when it cannot be decrypted */
    public static byte[] aesCbcPkcs5PaddingDecrypt(byte[] data, String key, String iv) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(utf8), "AES"),
                    new IvParameterSpec(iv.getBytes(utf8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
