/*
 * Base64 encoding without line breaks, optionally after an XOR with a repeating key.
 */
package cn.zenrevik.offprint.util;

import android.util.Base64;

/**
 * 请求协议的编码（只有编码）
 */
public class Base64Coder {

    public static char[] encode(byte[] in, int len) {
        return Base64.encodeToString(in, 0, len, Base64.NO_WRAP).toCharArray();
    }

    /**
     * 先与密钥循环异或，再 Base64
     */
    public static char[] encode(byte[] in, int len, String key) {
        // getBytes uses the platform default charset.
        byte[] k = key.getBytes();
        byte[] out = new byte[len];
        // For example, len 5 with a 2-byte key uses key bytes 0, 1, 0, 1, 0.
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (in[i] ^ k[i % k.length]);
        }
        return encode(out, len);
    }
}
