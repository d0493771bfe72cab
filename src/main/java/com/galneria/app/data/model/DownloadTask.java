package com.galneria.app.data.model;

/**
 * One file to download. groupStart is the queue size when its batch was added.
 */
public class DownloadTask {

    private int groupStart;
    private String downloadUrl;
    private String downloadFileName;

    public DownloadTask(int groupStart, String downloadUrl, String downloadFileName) {
        this.groupStart = groupStart;
        this.downloadUrl = downloadUrl;
        this.downloadFileName = downloadFileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }
}
