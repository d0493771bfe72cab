// Stand-in for the RxDownload2 library (not served here): one state change of a download, with its
// flag (the library's values: 9990 normal, 9991 waiting, 9992 started, 9993 paused, 9994 canceled,
// 9995 completed, 9996 failed), its progress and, when it failed, the error.
package zlc.season.rxdownload2.entity;

public class DownloadEvent {
    private final int mFlag;
    private final DownloadStatus mDownloadStatus;
    private final Throwable mError;

    public DownloadEvent(int flag, DownloadStatus downloadStatus, Throwable error) {
        mFlag = flag;
        mDownloadStatus = downloadStatus;
        mError = error;
    }

    public int getFlag() {
        return mFlag;
    }

    public DownloadStatus getDownloadStatus() {
        return mDownloadStatus;
    }

    public Throwable getError() {
        return mError;
    }
}
