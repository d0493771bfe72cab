// Stand-in for the RxDownload2 library (not served here): how far one download has got.
package zlc.season.rxdownload2.entity;

import java.util.Locale;

public class DownloadStatus {
    /** True when the server sends no length, so the total is not known. */
    public boolean isChunked;
    private final long mDownloadSize;
    private final long mTotalSize;

    public DownloadStatus(boolean isChunked, long downloadSize, long totalSize) {
        this.isChunked = isChunked;
        mDownloadSize = downloadSize;
        mTotalSize = totalSize;
    }

    public long getDownloadSize() {
        return mDownloadSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    /** For example "1.50MB/3.20MB". */
    public String getFormatStatusString() {
        return formatSize(mDownloadSize) + "/" + formatSize(mTotalSize);
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    @Override
    public String toString() {
        return getFormatStatusString();
    }
}
