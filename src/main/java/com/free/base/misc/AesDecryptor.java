/*
 * Decrypts Base64 text with AES under a key built in code. decrypt Base64-decodes the input
 * without line wrapping and runs it through a new decrypt-mode Cipher keyed by buildKey. It then
 * turns the plaintext bytes into a String using the platform default charset.
 */
package com.free.base.misc;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    /**
     * buildKey reads these characters on every call, so each key is rebuilt from the array's
     * current contents.
     */
    public final static char[] keyPrefix = {'X', 'X', 'X', 'X', 'X', 'X', 'X'};

    public static Key buildKey() {
        String keyStr = new String(keyPrefix) + "XXXXXXXXX";
        // The key bytes come from the default charset, and AES accepts only 16, 24 or 32 byte
        // keys; any other encoded length makes cp.init throw InvalidKeyException.
        Key aesKey = new SecretKeySpec(keyStr.getBytes(), "AES");
        return aesKey;
    }

    public static String decrypt(String strIn) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 选择加密算法，生成一个此算法的 Cipher 对象
        Cipher cp = Cipher.getInstance("AES");
        // 创建密钥
        Key aesKey = buildKey();
        // 初始化对象为解密模式,同时设置加密密钥
        cp.init(Cipher.DECRYPT_MODE, aesKey);
        // 解密
        byte[] decrypted = cp.doFinal(Base64.decode(strIn, Base64.NO_WRAP));

        return new String(decrypted);
    }
}
