/*
 * Hashes UTF-8 text with MD5 and returns the 16-byte digest as 32 uppercase hex characters.
 */
package com.obnetra.open.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名
 */
public class SignUtils {

    /**
     * 参数串的 MD5，大写十六进制
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X treats each byte as unsigned and pads it to two digits, so -1 becomes FF
                // and 10 becomes 0A.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
