/*
 * Compares version strings of the form main[-n-n...] and computes lowercase hex MD5 digests of
 * files. compareVersion orders the dotted main part through compareMainVersion, then compares the
 * dash-separated numeric suffixes. getFileMD5 streams a file into MessageDigest and formats the
 * digest with bytesToHexString.
 */
package com.aldemex.plugin.update.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class MCCUpdateUtils {

    public static int compareVersion(String baseVersion, String newPackageVersions) {
        // A null base gives -1; a null new version with a non-null base gives 1.
        if (baseVersion == null) {
            return -1;
        } else if (newPackageVersions == null) {
            return 1;
        }
        String[] baseSplit = baseVersion.split("-");
        String[] toSplit = newPackageVersions.split("-");
        int ret = compareMainVersion(baseSplit[0], toSplit[0]);
        if (ret != 0) {
            return ret;
        }
        // 短串比长串靠前
        if (baseSplit.length > toSplit.length) {
            return 1;
        } else if (baseSplit.length < toSplit.length) {
            return -1;
        }
        // Suffix parts are compared as longs from index 1, so "1.2.0-5" against "1.2.0-12" gives
        // -1 because 5 < 12. An unparsable base part returns -1, and an unparsable new part
        // returns 1.
        for (int i = 1; i < baseSplit.length; i++) {
            long base;
            try {
                base = Long.parseLong(baseSplit[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return -1;
            }
            long to;
            try {
                to = Long.parseLong(toSplit[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 1;
            }
            if (base > to) {
                return 1;
            } else if (base < to) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * error返回-1，v1>v2返回1，小返回-1，相等返回0
     */
    private static int compareMainVersion(String v1, String v2) {
        // Parts are compared as integers, so "1.10" against "1.9" gives 1. Differing part counts,
        // such as "1.2" against "1.2.0", give -1 in either order.
        String[] ss = v2.split("\\.");
        String[] os = v1.split("\\.");
        //两个版本数组长度相等
        if (os.length != ss.length) {
            return -1;
        }
        int[] o = new int[os.length];
        for (int i = 0, j = o.length; i < j; i++) {
            try {
                o[i] = Integer.parseInt(os[i]);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        int[] s = new int[ss.length];
        for (int i = 0, j = s.length; i < j; i++) {
            try {
                s[i] = Integer.parseInt(ss[i]);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        }
        for (int i = 0, j = s.length; i < j; i++) {
            if (o[i] > s[i]) {
                return 1;
            } else if (o[i] < s[i]) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * 获取文件md5
     *
     * @param file 文件
     */
    public static String getFileMD5(File file) {
        // Returns null for a path that is not a regular file, and also on any read or digest
        // error.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bytesToHexString(digest.digest());
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input yields null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, and single-digit results get a
            // leading zero: -1 becomes "ff" and 10 becomes "0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

}
