// Stand-in for the RxDownload2 library (not served here): downloads a URL to a file with OkHttp on
// its own threads (at most maxDownloadNumber at once, each retried up to maxRetryCount times),
// starts a queued download after the caller's current main-thread turn as a bound service would,
// resumes a paused download where the server allows it, and reports each URL's state and progress
// on the main thread through receiveDownloadStatus.
package zlc.season.rxdownload2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Missions and events live only in this object's maps, so nothing survives the process, unlike the
 * library, which keeps its download records in a database.
 */
public class RxDownload {
    private static final int NORMAL = 9990;
    private static final int WAITING = 9991;
    private static final int STARTED = 9992;
    private static final int PAUSED = 9993;
    private static final int CANCELED = 9994;
    private static final int COMPLETED = 9995;
    private static final int FAILED = 9996;
    private static final long PROGRESS_STEP = 64 * 1024;

    private static RxDownload sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Map<String, Subject<DownloadEvent>> mEvents = new HashMap<>();
    private final Map<String, Mission> mMissions = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Scheduler mMainThread;
    private ExecutorService mExecutor;
    private String mDefaultSavePath;
    /**
     * Defaults to 0 here, so unless set, a download that fails is tried once and then reported
     * FAILED.
     */
    private int mMaxRetryCount;
    private int mMaxDownloadNumber = 5;

    private RxDownload() {
        mMainThread = Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                mMainHandler.post(command);
            }
        });
    }

    public static synchronized RxDownload getInstance() {
        if (sInstance == null) {
            sInstance = new RxDownload();
        }
        return sInstance;
    }

    /** The library binds its service with it; here the downloads run on this object's threads. */
    public RxDownload context(Context context) {
        return this;
    }

    public RxDownload defaultSavePath(String savePath) {
        mDefaultSavePath = savePath;
        return this;
    }

    public RxDownload maxRetryCount(int count) {
        mMaxRetryCount = count;
        return this;
    }

    public RxDownload maxDownloadNumber(int number) {
        mMaxDownloadNumber = number;
        return this;
    }

    /**
     * Queues the download on subscription and starts it after the main thread's current turn, so a
     * pause or cancel asked in that turn stops it before anything is written; savePath null means
     * the default save path.
     */
    public Observable<?> serviceDownload(final String url, final String saveName, final String savePath) {
        return Observable.fromCallable(() -> {
            synchronized (this) {
                Mission running = mMissions.get(url);
                if (running == null || running.stopped || running.finished) {
                    Mission mission = new Mission(url,
                            new File(savePath != null ? savePath : mDefaultSavePath, saveName));
                    mMissions.put(url, mission);
                    emit(url, WAITING, new DownloadStatus(false, 0, 0), null);
                    if (mExecutor == null) {
                        mExecutor = Executors.newFixedThreadPool(Math.max(1, mMaxDownloadNumber), r -> {
                            Thread thread = new Thread(r, "RxDownload");
                            thread.setDaemon(true);
                            return thread;
                        });
                    }
                    mMainHandler.post(() -> {
                        if (!mission.stopped) {
                            mExecutor.execute(() -> run(mission));
                        }
                    });
                }
            }
            return url;
        });
    }

    public Observable<DownloadEvent> receiveDownloadStatus(String url) {
        return events(url).observeOn(mMainThread);
    }

    public Observable<?> pauseServiceDownload(final String url) {
        return Observable.fromCallable(() -> {
            Mission mission = stop(url);
            if (mission != null) {
                emit(url, PAUSED, mission.status(), null);
            }
            return url;
        });
    }

    /** Stops the download and deletes what it had saved. */
    public Observable<?> cancelServiceDownload(final String url) {
        return Observable.fromCallable(() -> {
            Mission mission = stop(url);
            if (mission != null) {
                mission.canceled = true;
                mission.partFile.delete();
                emit(url, CANCELED, new DownloadStatus(false, 0, 0), null);
            }
            return url;
        });
    }

    private synchronized Mission stop(String url) {
        Mission mission = mMissions.get(url);
        if (mission == null || mission.finished) {
            return null;
        }
        mission.stopped = true;
        Call call = mission.call;
        if (call != null) {
            call.cancel();
        }
        return mission;
    }

    private synchronized Subject<DownloadEvent> events(String url) {
        Subject<DownloadEvent> subject = mEvents.get(url);
        if (subject == null) {
            subject = BehaviorSubject.createDefault(
                    new DownloadEvent(NORMAL, new DownloadStatus(false, 0, 0), null)).toSerialized();
            mEvents.put(url, subject);
        }
        return subject;
    }

    private void emit(String url, int flag, DownloadStatus status, Throwable error) {
        events(url).onNext(new DownloadEvent(flag, status, error));
    }

    private void run(Mission mission) {
        for (int attempt = 0; !mission.stopped; attempt++) {
            try {
                download(mission);
                mission.finished = true;
                emit(mission.url, COMPLETED, mission.status(), null);
                return;
            } catch (IOException e) {
                if (mission.stopped) {
                    break;
                }
                if (attempt >= mMaxRetryCount) {
                    mission.finished = true;
                    emit(mission.url, FAILED, mission.status(), e);
                    return;
                }
            }
        }
        if (mission.canceled) {
            mission.partFile.delete();
        }
    }

    /** Saves into "name.part" (resuming it when the server answers the range) and renames at the end. */
    private void download(Mission mission) throws IOException {
        File parent = mission.file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long saved = mission.partFile.length();
        Request.Builder request = new Request.Builder().url(mission.url);
        if (saved > 0) {
            request.header("Range", "bytes=" + saved + "-");
        }
        Call call;
        synchronized (this) {
            if (mission.stopped) {
                throw new IOException("stopped");
            }
            call = mClient.newCall(request.build());
            mission.call = call;
        }
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + mission.url);
            }
            boolean append = response.code() == 206;
            mission.downloaded = append ? saved : 0;
            long length = body.contentLength();
            mission.chunked = length < 0;
            mission.total = length < 0 ? 0 : mission.downloaded + length;
            emit(mission.url, STARTED, mission.status(), null);
            long lastReported = mission.downloaded;
            try (InputStream in = body.byteStream();
                 OutputStream out = new FileOutputStream(mission.partFile, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    mission.downloaded += read;
                    if (mission.downloaded - lastReported >= PROGRESS_STEP && !mission.stopped) {
                        lastReported = mission.downloaded;
                        emit(mission.url, STARTED, mission.status(), null);
                    }
                }
            }
        }
        if (mission.chunked) {
            mission.total = mission.downloaded;
        }
        if (mission.file.exists() && !mission.file.delete() || !mission.partFile.renameTo(mission.file)) {
            throw new IOException("cannot save " + mission.file);
        }
    }

    private static class Mission {
        final String url;
        final File file;
        final File partFile;
        volatile boolean stopped;
        volatile boolean canceled;
        volatile boolean finished;
        volatile Call call;
        volatile long downloaded;
        volatile long total;
        volatile boolean chunked;

        Mission(String url, File file) {
            this.url = url;
            this.file = file;
            this.partFile = new File(file.getPath() + ".part");
        }

        DownloadStatus status() {
            return new DownloadStatus(chunked, downloaded, total);
        }
    }
}
