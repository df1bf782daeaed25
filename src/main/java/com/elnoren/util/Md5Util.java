/*
 * Hashes a URL's UTF-8 bytes with MD5 and keeps the first four bytes as an int.
 */
package com.elnoren.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * A non-negative id for a URL: the first four bytes of its MD5.
     */
    public static int buildSsidByUrl(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // getInt reads big-endian, and the mask clears the sign bit, so a first byte of 0x80
            // or above still gives a non-negative id.
            return ByteBuffer.wrap(md5).getInt() & Integer.MAX_VALUE;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
