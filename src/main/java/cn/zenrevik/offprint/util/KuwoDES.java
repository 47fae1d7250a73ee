/*
 * Encrypts the first len bytes of in with DES in ECB mode and PKCS5 padding, keyed by the first
 * eight bytes of key.
 */
package cn.zenrevik.offprint.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 旧接口参数加密：DES/ECB/PKCS5Padding，取密钥前 8 字节
 */
public class KuwoDES {

    public static byte[] encrypt(byte[] in, int len, byte[] key, int keyLen) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
            return cipher.doFinal(in, 0, len);
        } catch (Exception e) {
            AppLog.e("KuwoDES", "encrypt: " + e);
            // Any failure, such as a key shorter than eight bytes, is logged and yields an empty
            // array instead of an exception.
            return new byte[0];
        }
    }
}
