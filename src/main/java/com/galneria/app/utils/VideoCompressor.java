package com.galneria.app.utils;

import com.galneria.app.data.model.SortedVideoFile;

import net.ypresto.androidtranscoder.MediaTranscoder;
import net.ypresto.androidtranscoder.format.MediaFormatStrategyPresets;

import java.io.File;
import java.util.List;

/**
 * Compresses a post's videos to 720p, one after another, each into the video cache directory
 * under its compressed file name. The listener hears the progress over all videos (0 to 1), then
 * completion once the last is done; a cancel or failure of any video ends the run there.
 */
public class VideoCompressor {

    public void startCompress(List<SortedVideoFile> videoFiles, MediaTranscoder.Listener listener) {
        compress(videoFiles, 0, listener);
    }

    private void compress(final List<SortedVideoFile> videoFiles, final int index,
                          final MediaTranscoder.Listener listener) {
        SortedVideoFile videoFile = videoFiles.get(index);
        File output = new File(MFileUtils.getVideoCacheDirectory(), videoFile.getCompressedFileName());
        MediaTranscoder.getInstance().transcodeVideo(
                videoFile.getFile().getAbsolutePath(),
                output.getAbsolutePath(),
                MediaFormatStrategyPresets.createAndroid720pStrategy(),
                new MediaTranscoder.Listener() {
                    @Override
                    public void onTranscodeProgress(double progress) {
                        // Two videos at half of the second give (1 + 0.5) / 2 = 0.75.
                        listener.onTranscodeProgress((index + progress) / videoFiles.size());
                    }

                    @Override
                    public void onTranscodeCompleted() {
                        if (index + 1 < videoFiles.size()) {
                            compress(videoFiles, index + 1, listener);
                        } else {
                            listener.onTranscodeCompleted();
                        }
                    }

                    @Override
                    public void onTranscodeCanceled() {
                        listener.onTranscodeCanceled();
                    }

                    @Override
                    public void onTranscodeFailed(Exception exception) {
                        listener.onTranscodeFailed(exception);
                    }
                });
    }
}
