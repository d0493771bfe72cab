package com.galneria.app.utils;

import java.util.UUID;

/**
 * Names of files the app uploads, which are also their keys in the cloud store. Each call gives a
 * new name; names hold neither "/" nor "-" (the store adds styles after a "-").
 */
public final class MFileNameUtils {

    private MFileNameUtils() {
    }

    public static String createImageFileName(String userId, String suffix) {
        return createFileName("img", userId, suffix);
    }

    public static String createVideoFileName(String userId, String suffix) {
        return createFileName("video", userId, suffix);
    }

    /**
     * For example "img_u1_1500000000000_3f2a9c1b.jpg"; a null userId is left out.
     */
    private static String createFileName(String type, String userId, String suffix) {
        String random = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        return type + "_" + (userId == null ? "" : userId) + "_" + System.currentTimeMillis() + "_" + random + suffix;
    }
}
