package com.galneria.app.utils;

import android.content.Context;
import android.os.Environment;

import com.galneria.app.MyApplication;

import java.io.File;

/**
 * The app's directories, each created when asked for. Call after MyApplication.onCreate.
 */
public final class MFileUtils {

    private MFileUtils() {
    }

    /**
     * The HTTP cache, inside the internal cache.
     */
    public static File getNetWorkCacheDirectory() {
        return mkdirs(new File(getContext().getCacheDir(), "network"));
    }

    /**
     * Cropped, captured and generated images; in the external cache when there is one, so that a
     * camera app can write there.
     */
    public static File getImageCacheDirectory() {
        return mkdirs(new File(getCacheDirectory(), "image"));
    }

    /**
     * Compressed videos waiting for upload.
     */
    public static File getVideoCacheDirectory() {
        return mkdirs(new File(getCacheDirectory(), "video"));
    }

    /**
     * Data files copied from assets/data at the first start (the city data among them).
     */
    public static File getInternalDataDirectory() {
        return mkdirs(new File(getContext().getFilesDir(), "data"));
    }

    /**
     * Where downloaded media are saved: the app's folder in the public pictures directory.
     */
    public static File getExternalDirectory() {
        return mkdirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getContext().getPackageName()));
    }

    private static File getCacheDirectory() {
        File external = getContext().getExternalCacheDir();
        return external != null ? external : getContext().getCacheDir();
    }

    private static File mkdirs(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    private static Context getContext() {
        return MyApplication.getInstance();
    }
}
