/*
 * Downloads a list of files one after another through RxDownload's service downloads. Tasks are
 * queued with addDownloadTask, then start downloads the task at downloadedCount. That task's
 * status stream reports each event to the Callback. On completion it advances the index and starts
 * the next task, and once the list is done all state resets. pause and cancel act on the task at
 * the same index, so start after pause resumes that task rather than skipping it.
 */
package com.galneria.app.ui.fragments;

import android.content.Context;

import com.galneria.app.common.logging.MLog;
import com.galneria.app.data.model.DownloadTask;
import com.galneria.app.utils.MFileUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class DownloadController {
    private static final String TAG = "DownloadController";

    private CompositeDisposable mDisposables = new CompositeDisposable();
    private RxDownload mRxDownload;

    private Callback mCallback;
    private ArrayList<DownloadTask> mDownloadTasks;

    /**
     * Index of the task being downloaded and also the number of tasks finished so far; only a
     * completion event advances it.
     */
    private int downloadedCount = 0;
    private boolean mIsPause;
    private boolean mIsDownloading;


    public DownloadController(Context context,
                              Callback callback) {

        mDownloadTasks = new ArrayList<>();
        mIsPause = false;
        mIsDownloading = false;

        // Retries a task up to three times and lets the service run one download at a time,
        // matching the one-by-one order kept here.
        mRxDownload = RxDownload.getInstance()
                .context(context)
                .defaultSavePath(MFileUtils.getExternalDirectory().getAbsolutePath())
                .maxRetryCount(3)
                .maxDownloadNumber(1);

        mCallback = callback;
    }

    public void addDownloadTask(ArrayList<DownloadTask> downloadTasks) {
        mDownloadTasks.addAll(downloadTasks);
    }

    private void download(DownloadTask task) {
        // The start request's own result is discarded; progress and completion come from the
        // status stream below.
        mRxDownload.serviceDownload(task.getDownloadUrl(), task.getDownloadFileName(), null)
                .subscribe(new EmptyConsumer());

        // Each task's status stream drives both completion handling and progress. Only the current
        // task's is followed: an earlier one (the same URL before a pause) would count its
        // completion again.
        mDisposables.clear();
        Disposable disposable = mRxDownload.receiveDownloadStatus(task.getDownloadUrl())
                .subscribe(new Consumer<DownloadEvent>() {
                    @Override
                    public void accept(DownloadEvent downloadEvent) throws Exception {
                        MLog.d(TAG, "download Event flag = %s status = %s error = %s",
                                downloadEvent.getFlag(),
                                downloadEvent.getDownloadStatus(),
                                downloadEvent.getError());
                        handleDownloadEvent(downloadEvent);
                        updateProgress(downloadEvent);
                    }
                });
        mDisposables.add(disposable);
    }

    public void unSubscribe() {
        mDisposables.clear();
    }

    public int getTaskSize(){
        return mDownloadTasks.size();
    }

    public boolean isPause() {
        return mIsPause;
    }

    public boolean isDownloading() {
        return mIsDownloading;
    }

    public void start() {
        // Requires at least one queued task, since on an empty list get throws
        // IndexOutOfBoundsException.
        download(mDownloadTasks.get(downloadedCount));
        mIsPause = false;
        mIsDownloading = true;
    }

    public void pause() {
        mIsPause = true;
        mIsDownloading = false;

        // Only the service download is paused. The status subscription stays until start calls
        // download, which clears it.
        mRxDownload.pauseServiceDownload(mDownloadTasks.get(downloadedCount).getDownloadUrl())
                .subscribe();
    }

    public void cancel() {
        if (mIsDownloading) {
            mRxDownload.cancelServiceDownload(mDownloadTasks.get(downloadedCount).getDownloadUrl())
                    .subscribe();
        }

        mIsPause = false;
        mIsDownloading = false;
        // Resets to the state after construction, so tasks must be added again before the next
        // start.
        downloadedCount = 0;
        mDownloadTasks.clear();
    }

    private void handleDownloadEvent(DownloadEvent event) {
        int flag = event.getFlag();
        switch (flag) {
            // completed
            case 9995:
                // Worked case with three tasks: the first completion gives the callback (1, 3) and
                // starts index 1. The third gives (3, 3) and resets the queue.
                downloadedCount ++;
                mCallback.onDownloadComplete(downloadedCount, mDownloadTasks.size());
                if (downloadedCount < mDownloadTasks.size()) {
                    download(mDownloadTasks.get(downloadedCount));
                } else {
                    mIsPause = false;
                    mIsDownloading = false;
                    downloadedCount = 0;
                    mDownloadTasks.clear();
                    unSubscribe();
                }
                break;
            // failed
            case 9996:
                // A failure neither advances the index nor changes the flags, so the caller
                // decides whether to start again or cancel.
                mCallback.onDownloadFailure(event.getError());
                break;
        }
    }

    private void updateProgress(DownloadEvent downloadEvent) {
        DownloadStatus status = downloadEvent.getDownloadStatus();
        // Runs for every event after handleDownloadEvent, so a completion's status is reported
        // once the next task has already been started.
        mCallback.onDownloadProgress(status);
    }

    public interface Callback {
        void onDownloadComplete(int completedCount, int totalCount);
        void onDownloadFailure(Throwable t);
        void onDownloadProgress(DownloadStatus downloadStatus);
    }

    private static class EmptyConsumer implements Consumer<Object> {
        @Override
        public void accept(Object o) throws Exception {

        }
    }

}
