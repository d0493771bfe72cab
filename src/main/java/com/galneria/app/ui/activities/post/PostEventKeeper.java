package com.galneria.app.ui.activities.post;

import android.os.Bundle;

import com.galneria.app.data.model.SortedMediaFile;
import com.galneria.app.data.model.SortedVideoFile;
import com.galneria.app.data.model.VideoFile;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.utils.VideoUtils;

import java.util.HashMap;

/**
 * Keeps a post in memory while it goes through the mosaic and price steps: the request, the files
 * to upload by their upload name, and the extras. SetPriceActivity sends what is kept here, and
 * MyFragment clears it once the status is created.
 */
public class PostEventKeeper {

    private static CreateStatusRequestRaw sParams;
    private static HashMap<String, SortedMediaFile> sFileMap;
    private static Bundle sExtra;

    public static void putParamsToMemory(CreateStatusRequestRaw params) {
        sParams = params;
    }

    public static CreateStatusRequestRaw getParamsFromMemory() {
        return sParams;
    }

    public static void putFileMapToMemory(HashMap<String, SortedMediaFile> fileMap) {
        sFileMap = fileMap;
    }

    public static HashMap<String, SortedMediaFile> getFileMapFromMemory() {
        return sFileMap;
    }

    public static void putExtraToMemory(Bundle extra) {
        sExtra = extra;
    }

    public static Bundle getExtraFromMemory() {
        return sExtra;
    }

    /**
     * A video post is kept as the file map of a media post, its one file under its upload name,
     * so SetPriceActivity sends both kinds alike. It has no extras to keep.
     */
    public static void putVideoFileToMemory(VideoFile videoFile) {
        HashMap<String, SortedMediaFile> fileMap = new HashMap<>();
        fileMap.put(videoFile.getCompressedFileName(), new SortedVideoFile(0, videoFile.getSourceFile(),
                videoFile.getThumbnailFileName(), videoFile.getCompressedFileName(),
                VideoUtils.getVideoDuration(videoFile.getSourceFile().getAbsolutePath())));
        sFileMap = fileMap;
        sExtra = new Bundle();
    }

    /**
     * The unlock price, in lollipops, of the kept request.
     */
    public static void setPrice(int price) {
        sParams.setPrice(price);
    }

    public static void setDownload(boolean download, int downloadPrice) {
        sParams.setDownload(download);
        sParams.setDownloadPrice(downloadPrice);
    }

    public static void clear() {
        sParams = null;
        sFileMap = null;
        sExtra = null;
    }
}
