package com.galneria.app.utils;

import android.content.Context;
import android.text.format.Formatter;

import com.galneria.app.MyApplication;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Size and cleaning of the app's caches: the internal and external cache directories and every
 * directory registered with addCacheDirectory. Call after MyApplication.onCreate.
 */
public final class CacheManager {
    private static final Set<String> sCacheDirectories = new CopyOnWriteArraySet<>();

    private CacheManager() {
    }

    public static void addCacheDirectory(String path) {
        sCacheDirectories.add(path);
    }

    /**
     * The total size as text, for example "1.23 MB".
     */
    public static String getCacheSize() {
        long size = 0;
        for (File directory : getCacheDirectories()) {
            size += FileUtils.sizeOfDirectory(directory);
        }
        return Formatter.formatFileSize(MyApplication.getInstance(), size);
    }

    /**
     * Deletes what the cache directories hold; the directories themselves stay.
     */
    public static void cleanInternalCache() {
        for (File directory : getCacheDirectories()) {
            try {
                FileUtils.cleanDirectory(directory);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The existing cache directories, leaving out any that lies inside another one.
     */
    private static List<File> getCacheDirectories() {
        Context context = MyApplication.getInstance();
        List<File> candidates = new ArrayList<>();
        candidates.add(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            candidates.add(context.getExternalCacheDir());
        }
        for (String path : sCacheDirectories) {
            candidates.add(new File(path));
        }
        List<File> directories = new ArrayList<>();
        for (File candidate : candidates) {
            boolean nested = false;
            for (File other : candidates) {
                if (other != candidate && candidate.getAbsolutePath().startsWith(other.getAbsolutePath() + File.separator)) {
                    nested = true;
                }
            }
            if (!nested && candidate.isDirectory() && !directories.contains(candidate)) {
                directories.add(candidate);
            }
        }
        return directories;
    }
}
