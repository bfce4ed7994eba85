package com.xm.sxbsmmj.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.hy.android.http.Api;

/**
 * Request signing and password hashing. Both give lowercase hex MD5, 32 characters.
 */
public class AppUtil {

    /**
     * MD5 of the timestamp in seconds followed by Api.SIGN_KEY, e.g. md5("1700000000" + SIGN_KEY).
     * The request must carry the same timestamp it was signed with.
     */
    public static String getSign(int timestamp) {
        return md5(timestamp + Api.SIGN_KEY);
    }

    /**
     * MD5 of the password's MD5 followed by the salt from Publogin/getsalt:
     * md5(md5(password) + salt). The plain password never leaves the device.
     */
    public static String getPwdMd5(String password, String salt) {
        return md5(md5(password) + salt);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }
}
