/*
 * DES-encrypts UTF-8 data in ECB mode with PKCS5 padding and hex-encodes the result.
 */
package com.bravotec.yygamesdk.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SignUtils {

    /**
     * 用8位key对数据做DES加密，结果转为16进制
     */
    public static String sign(String data, String key) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 key bytes and throws when there are fewer.
        cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return PasswordEncoder.toHex(cipher.doFinal(data.getBytes("UTF-8")));
    }
}
