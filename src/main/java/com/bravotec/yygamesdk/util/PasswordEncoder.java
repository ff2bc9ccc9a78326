/*
 * MD5 hex encoding of UTF-8 text; toHex is shared with SignUtils for cipher output.
 */
package com.bravotec.yygamesdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordEncoder {

    /**
     * MD5，32位小写
     */
    public static String encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as unchecked because every Java platform must provide MD5, so callers need
            // no catch.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte like -1 into 255, printed as ff; %02x pads
            // 10 to 0a.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
