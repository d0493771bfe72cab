package com.galneria.app.utils;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Reads a local video's metadata. A file that can't be read gives 0 for each value.
 */
public final class VideoUtils {

    private VideoUtils() {
    }

    /**
     * Duration in milliseconds.
     */
    public static int getVideoDuration(String path) {
        return (int) extract(path, MediaMetadataRetriever.METADATA_KEY_DURATION)[0];
    }

    /**
     * {width, height} as stored, before the rotation is applied.
     */
    public static int[] getVideoSize(String path) {
        long[] size = extract(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        return new int[]{(int) size[0], (int) size[1]};
    }

    /**
     * Rotation in degrees: 0, 90, 180 or 270.
     */
    public static int getVideoRotation(String path) {
        return (int) extract(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)[0];
    }

    private static long[] extract(String path, int... keys) {
        long[] values = new long[keys.length];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            for (int i = 0; i < keys.length; i++) {
                String value = retriever.extractMetadata(keys[i]);
                values[i] = value == null ? 0 : Long.parseLong(value.trim());
            }
        } catch (RuntimeException e) {
            // Unreadable file or value: the values not read stay 0.
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // Nothing is left to free.
            }
        }
        return values;
    }
}
