/*
 * MD5 hashing of strings into lowercase hex, by two routes. md5 hashes through the shared static
 * hexBuffer and returns the input unchanged if MD5 is unavailable. md5Hex builds its own buffer
 * and returns null on any exception. md5Short takes the middle 16 characters of md5Hex. Input
 * bytes come from String.getBytes, so they use the platform default charset.
 */
package com.quaritor.ads.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final String[] HEX_DIGITS = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "a", "b", "c", "d", "e", "f"
    };

    /**
     * Shared by all md5 calls; bytesToHex clears it before each use.
     */
    private static StringBuffer hexBuffer = new StringBuffer();

    public static String md5(String origin) {
        String newString = origin;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            newString = bytesToHex(md.digest(origin.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return newString;
    }

    private static String byteToHex(byte b) {
        // Maps the signed byte to 0..255; for example, -1 becomes 255, which renders as "ff".
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }
        // d1 is the high nibble and d2 the low one; for example, 171 gives 10 and 11, so "ab".
        int d1 = n / 16;
        int d2 = n % 16;

        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    private static String byteToUnsigned(byte b) {
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }

        return String.valueOf(n);
    }

    private static String bytesToHex(byte[] bytes) {
        hexBuffer.setLength(0);
        for (int i = 0; i < bytes.length; i++) {
            hexBuffer.append(byteToHex(bytes[i]));
        }

        return hexBuffer.toString();
    }

    /**
     * md5加密
     */
    public static String md5Short(String msg) {
        String md5Msg = null;
        try {
            md5Msg = md5Hex(msg);
            if (md5Msg != null) {
                // Keeps characters 8 to 23 of the 32-char hex, giving 16 characters.
                md5Msg = md5Msg.substring(8, 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Msg;
    }

    /**
     * md5加密
     */
    public static String md5Hex(String msg)
    {
        String md5Msg = null;
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(msg.getBytes());
            StringBuffer buffer = new StringBuffer();
            for (byte temp : bytes)
            {
                // Masking with 255 makes the byte unsigned, so -1 becomes 255.
                int b = temp & 255;
                // Pads values below 16 with a leading 0 so each byte yields two hex chars; for
                // example, 10 becomes "0a".
                if (b < 16)
                {
                    buffer.append(0);
                }
                buffer.append(Integer.toHexString(b));
            }
            md5Msg = buffer.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return md5Msg;
    }
}
