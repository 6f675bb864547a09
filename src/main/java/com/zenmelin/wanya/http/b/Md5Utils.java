/*
 * Produces lowercase hex MD5 digests; sign concatenates four strings and hashes the result.
 */
package com.zenmelin.wanya.http.b;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * MD5加密，组合多个String之后统一进行。
     *
     * @param first  加密字符串
     * @param second 加密字符串
     * @param third  加密字符串
     * @param fourth 加密字符串
     *
     * @return 返回加密后的字符串
     */
    public static String sign(String first, String second, String third, String fourth) {
        StringBuilder sb = new StringBuilder();
        // The parts are joined with no separator, so ("ab","c",x,y) and ("a","bc",x,y) sign the
        // same. A null part appends the text "null".
        sb.append(first).append(second).append(third).append(fourth);
        return md5(sb.toString());
    }

    public static String md5(String string) {
        String value = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII input
            // depends on that charset. A null string throws NullPointerException here.
            md5.update(string.getBytes());
            byte[] bytes = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // 把byte转换为16进制
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            value = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return value;
    }
}
