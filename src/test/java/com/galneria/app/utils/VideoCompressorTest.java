/*
 * Writes two small source files, hands them to VideoCompressor with a listener that records
 * progress values and counts completions, and pumps the main looper until a completion arrives or
 * the wait runs out. It then expects one completion for the whole batch, progress ending at 1.0,
 * and each named output in the video cache directory holding exactly its source's bytes.
 */
package com.galneria.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galneria.app.data.model.SortedVideoFile;

import net.ypresto.androidtranscoder.MediaTranscoder;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressorTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void compressesEachVideoInTurnAndCompletesAfterTheLast() throws Exception {
        List<SortedVideoFile> videos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File source = mFolder.newFile("video" + i + ".mp4");
            // Each source starts with its own index byte, so an output written from the wrong
            // source fails the byte comparison below.
            FileUtils.writeByteArrayToFile(source, new byte[]{(byte) i, 1, 2, 3});
            // Output names are given per video, and the test looks for them in MFileUtils' video
            // cache directory.
            videos.add(new SortedVideoFile(i, source, "thumb" + i + ".jpg", "compressed" + i + ".mp4", 1000));
        }
        final List<Double> progress = new ArrayList<>();
        // An array so the anonymous listener can change it; completions are counted rather than
        // flagged so a second one would fail the check for exactly one.
        final int[] completed = {0};

        new VideoCompressor().startCompress(videos, new MediaTranscoder.Listener() {
            @Override
            public void onTranscodeProgress(double value) {
                progress.add(value);
            }

            @Override
            public void onTranscodeCompleted() {
                completed[0]++;
            }

            @Override
            public void onTranscodeCanceled() {
            }

            @Override
            public void onTranscodeFailed(Exception exception) {
            }
        });
        // Up to 500 rounds of 10 ms, about five seconds: each sleep lets background work go on,
        // and each idle runs callbacks posted to the main looper.
        for (int i = 0; i < 500 && completed[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one completion for the two videos, not one per video.
        assertEquals(1, completed[0]);
        // Progress runs over both videos: the first ends at one half, the second at one.
        assertTrue(progress.contains(0.5));
        assertEquals(1.0, progress.get(progress.size() - 1), 0.0);
        for (int i = 0; i < 2; i++) {
            File output = new File(MFileUtils.getVideoCacheDirectory(), "compressed" + i + ".mp4");
            assertArrayEquals(new byte[]{(byte) i, 1, 2, 3}, FileUtils.readFileToByteArray(output));
        }
    }
}
