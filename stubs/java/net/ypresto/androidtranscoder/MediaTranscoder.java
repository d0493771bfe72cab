// Stand-in for the android-transcoder library (not served here). Transcoding needs a device codec,
// so this writes the output file from the input unchanged, on its own thread, and reports progress
// (0 to 1) and then completion, failure or cancellation to the listener on the main thread.
package net.ypresto.androidtranscoder;

import android.os.Handler;
import android.os.Looper;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MediaTranscoder {
    private static MediaTranscoder sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "MediaTranscoder");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized MediaTranscoder getInstance() {
        if (sInstance == null) {
            sInstance = new MediaTranscoder();
        }
        return sInstance;
    }

    /** Cancelling the returned future stops the copy, deletes the output and reports it cancelled. */
    public Future<Void> transcodeVideo(final String inPath, final String outPath,
                                       MediaFormatStrategy outFormatStrategy, final Listener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return mExecutor.submit(() -> {
            File in = new File(inPath);
            File out = new File(outPath);
            try (InputStream input = new FileInputStream(in);
                 OutputStream output = new FileOutputStream(out)) {
                long total = Math.max(1, in.length());
                long copied = 0;
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException();
                    }
                    output.write(buffer, 0, read);
                    copied += read;
                    final double progress = (double) copied / total;
                    handler.post(() -> listener.onTranscodeProgress(progress));
                }
            } catch (InterruptedIOException e) {
                out.delete();
                handler.post(listener::onTranscodeCanceled);
                return null;
            } catch (IOException e) {
                out.delete();
                handler.post(() -> listener.onTranscodeFailed(e));
                return null;
            }
            handler.post(listener::onTranscodeCompleted);
            return null;
        });
    }

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }
}
