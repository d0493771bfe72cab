/*
 * Uploads a batch of UploadTask files one after another through a qiniu UploadManager and reports
 * start, overall progress, success or failure as UploadEvent posts on the default EventBus.
 * startUpload packs the tasks into an intent, and onHandleIntent copies them into mTasks, records
 * the count and uploads the first. Each completion callback either starts the task at index
 * uploadedCount or, after the last one, posts success, so uploads never overlap. The progress and
 * completion callbacks share uploadedCount, totalTaskSize and mTasks with the handler thread.
 */
package com.galneria.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galneria.app.common.logging.MLog;
import com.galneria.app.data.event.UploadEvent;
import com.galneria.app.data.model.UploadTask;
import com.galneria.app.data.remote.APIHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UploadService extends IntentService {
    public static final String EXTRA_PARAMS = "com.galneria.app.service.UPLOAD_PARAMS";

    private static final String ACTION_UPLOAD = "com.galneria.app.action.UPLOAD";

    private UploadManager mUploadManager;

    /**
     * Refilled on each intent; the completion callback reads the next task from here by index, so
     * the list must not change while a batch runs.
     */
    private List<UploadTask> mTasks = new ArrayList<>();

    private int totalTaskSize;

    /**
     * Count of successful completions, also used as the index of the next task to upload.
     */
    private volatile int uploadedCount = 0;
    private volatile float totalProgress = 0;

    public UploadService() {
        super(UploadService.class.getSimpleName());
    }

    public static void startUpload(Context context, ArrayList<UploadTask> params) {
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction(ACTION_UPLOAD);
        intent.putParcelableArrayListExtra(EXTRA_PARAMS, params);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUploadManager = APIHelper.newUploadManager();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD.equals(action)) {
                ArrayList<UploadTask> params = intent.getParcelableArrayListExtra(EXTRA_PARAMS);
                mTasks.clear();
                mTasks.addAll(params);
                totalTaskSize = mTasks.size();
                handlerUpload(mTasks);
            }
        }
    }

    /**
     * Posts the start event and then uploads only the first task; later tasks are started from the
     * completion handler, so the list must hold at least one task.
     */
    private void handlerUpload(List<UploadTask> tasks) {
        EventBus.getDefault().post(UploadEvent.startEvent);
        uploadFile(tasks.get(0));
    }

    private void uploadFile(UploadTask task) {
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Blends the finished tasks with the current file's fraction: with 3 tasks, 1 done
                // and the current one at 0.5, (1 + 0.5) / 3 gives 0.5 overall.
                totalProgress = (float) (uploadedCount + percent) / totalTaskSize;
                MLog.d("uploadFile", "uploadProgress = " + totalProgress);
                EventBus.getDefault().post(UploadEvent.newProgressEvent(totalProgress));
            }
        }, null);
        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                MLog.d("uploadFile", "uploadedCount = " + uploadedCount);
                MLog.d("uploadComplete", "key = %s info = %s response = %s", key, info, response);
                // Only a successful upload moves the chain forward; any failure posts one failure
                // event and leaves the remaining tasks unsent.
                if (info.isOK()) {
                    uploadedCount++;
                    if (uploadedCount >= totalTaskSize) {
                        EventBus.getDefault().post(UploadEvent.successEvent);
                    } else {
                        // Starting the next upload from inside the callback keeps the uploads
                        // strictly sequential.
                        uploadFile(mTasks.get(uploadedCount));
                    }
                } else if (info.isNetworkBroken()) {
                    EventBus.getDefault().post(UploadEvent.newFailureEvent(new IOException("网络错误")));
                } else if (info.isServerError()) {
                    EventBus.getDefault().post(UploadEvent.newFailureEvent(new IOException("服务器错误")));
                } else {
                    EventBus.getDefault().post(UploadEvent.newFailureEvent(new IOException("未知错误")));
                }
            }
        };
        mUploadManager.put(task.getTaskFile(), task.getTaskKey(), task.getTaskToken(), upCompletionHandler, uploadOptions);
    }
}
