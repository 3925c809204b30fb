/*
 * Computes a message digest of a string or byte array and renders it as uppercase hex, two
 * characters per byte. Null or empty input and an unavailable algorithm both yield null rather
 * than an exception.
 */
package com.obnetra.open.sdk.c;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类
 */
public final class DigestUtil {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 字符串Hex摘要
     *
     * @param str 字符串
     * @return 字节数组转换的Hex字符串
     */
    public static String digestHex(String str) {
        // Uses the platform default charset, so the same text can digest differently on devices
        // with other defaults; a null string throws.
        return digestHex(str.getBytes());
    }

    /**
     * 字节数组Hex摘要
     *
     * @param input 字节数组
     * @return 字节数组转换的Hex字符串
     */
    public static String digestHex(byte[] input) {
        return toHex(digest(input));
    }


    /**
     * A null or empty input skips hashing and returns null; if the named algorithm is unavailable,
     * the stack trace is printed and null is returned.
     */
    private static byte[] digest(byte[] input, String algs) {

        byte[] dest = null;
        if (input != null && input.length > 0) {
            try {
                MessageDigest md = MessageDigest.getInstance(algs);
                md.update(input);
                dest = md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return dest;
    }

    /**
     * 字节数组摘要
     *
     * @param input 字节数组
     * @return 摘要
     */
    public static byte[] digest(byte[] input) {
        return digest(input, "");
    }


    /**
     * 字节数组转换Hex字符串
     *
     * @param data 字节数组
     * @return Hex字符串
     */
    private static String toHex(byte[] data) {

        String hex = null;
        if (data != null && data.length > 0) {
            int len = data.length;
            char[] out = new char[len << 1];
            for (int i = 0, j = 0; i < len; i++) {
                // The mask keeps only the high nibble, so sign extension of negative bytes does no
                // harm: byte 0xAB gives 0xA0, shifted to 10, which is 'A', and the next line gives
                // 0xB, which is 'B'.
                out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
                out[j++] = HEX_DIGITS[0x0F & data[i]];
            }
            hex = new String(out);
        }
        return hex;
    }

}
