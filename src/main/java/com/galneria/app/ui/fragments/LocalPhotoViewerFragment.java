/*
 * Previews a local PhotoEntry from its file path. Images go to a subsampling zoomable view with
 * EXIF orientation; videos play through a MediaPlayer drawn on a SurfaceView. The player is
 * created and prepared asynchronously when the surface is created. It only starts once prepared
 * and visible to the user, and a main-thread runnable then pushes progress to the bar every 200
 * ms. onDestroyView pauses and releases the player before the views are unbound.
 */
package com.galneria.app.ui.fragments;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galneria.app.R;
import com.galneria.app.data.model.PhotoEntry;
import com.galneria.app.ui.base.BaseFragment;
import com.galneria.app.utils.VideoUtils;
import com.galneria.app.utils.ViewUtils;
import com.galneria.app.widget.MProgressBar;

import java.io.IOException;

/**
 * 本地图片预览
 */
public class LocalPhotoViewerFragment extends BaseFragment {

    static final String ARG_PHOTO = "photo";
    @BindView(R.id.image_view)
    SubsamplingScaleImageView mImageView;
    @BindView(R.id.video_view)
    SurfaceView mVideoView;
    @BindView(R.id.progress_bar)
    MProgressBar mProgressBar;
    Unbinder unbinder;

    private boolean mIsPlaying;
    private boolean mPlayerPrepared;
    private int mCurrentVideoPosition = 0;
    private boolean mIsVisibleToUser = false;

    private PhotoEntry mPhoto;

    /**
     * Main-looper handler, so the progress runnable touches the progress bar on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private Runnable videoProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Progress is position divided by duration as a float; for example, 9600 / 10000 =
            // 0.96, which is at least 0.95 and snaps to 1. The runnable reposts itself every 200
            // ms until onPlayerPause removes it.
            float currentPosition = mMediaPlayer.getCurrentPosition();
            float progress = currentPosition / mMediaPlayer.getDuration();
            if (progress >= 0.95) {
                progress = 1;
            }
            mProgressBar.setProgress(progress);
            mHandler.postDelayed(this, 200);
        }
    };

    public static LocalPhotoViewerFragment newInstance(PhotoEntry photo) {

        Bundle args = new Bundle();
        args.putParcelable(ARG_PHOTO, photo);

        LocalPhotoViewerFragment fragment = new LocalPhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPhoto = getArguments().getParcelable(ARG_PHOTO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_viewer, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPhoto.isVideo) {
            mVideoView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            initVideoView();
            fixVideoSize();
        } else {
            mVideoView.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            // Rotates the image according to its EXIF orientation tag.
            mImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
            mImageView.setImage(ImageSource.uri(mPhoto.path));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if (mPhoto == null) return;
        if (!mPhoto.isVideo) return;
        // Unlike the paid viewer, every local video follows visibility: playing when shown and
        // paused with its position kept when hidden.
        if (isVisibleToUser) {
            if (!mIsPlaying) {
                onPlayerStart();
            }
        } else {
            if (mIsPlaying) {
                onPlayerPause();
            }

        }
    }

    private void initVideoView() {
        // The player's lifetime follows the surface callbacks, so nothing is created until a
        // surface exists.
        mVideoView.getHolder().addCallback(mSHCallback);
        mVideoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mVideoView.setFocusable(true);
        mVideoView.setFocusableInTouchMode(true);
        mVideoView.requestFocus();
    }

    private void prepareMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayerPrepared = true;
                if (!mIsPlaying && mIsVisibleToUser) {
                    onPlayerStart();
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(mPhoto.path);
            // prepareAsync returns at once, and onPrepared later sets the flag and starts playback
            // if the page is visible. On IOException the player never becomes prepared, so
            // onPlayerStart stays a no-op.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A surface made again, e.g. after the app comes back, gets the player it had.
            if (mMediaPlayer == null) {
                prepareMediaPlayer();
            }
            mMediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mMediaPlayer != null) {
                // Only the display is detached; the player keeps its state so a new surface can be
                // attached to it.
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    private void onPlayerStart() {
        if (mMediaPlayer != null && mPlayerPrepared) {
            mMediaPlayer.seekTo(mCurrentVideoPosition);
            mMediaPlayer.start();
            // Each start posts one runnable. Pause removes it, so only one polling loop runs at a
            // time.
            mHandler.post(videoProgressRunnable);
            mIsPlaying = true;
        }
    }

    private void onPlayerPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mIsPlaying = false;
            mHandler.removeCallbacks(videoProgressRunnable);
            mCurrentVideoPosition = mMediaPlayer.getCurrentPosition();
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            try {
                // The field is cleared only if stop, reset and release all succeed. Exceptions are
                // logged rather than thrown.
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fits the video into a square box as wide as the screen, swapping the dimensions for 90 and
     * 270 degree rotation. For a 1080 px screen and a 1920x1080 video, wr=0.5625 and hr=1, so the
     * height becomes 1080/1.78, about 607, giving 1080x607. Rotated 90 degrees, the same video
     * gives about 607x1080. The layout params are cast to FrameLayout's, so the parent must be a
     * FrameLayout.
     */
    private void fixVideoSize() {
        int viewWidth = ViewUtils.getScreenWidth(getActivity().getApplicationContext());
        int viewHeight = viewWidth;
        int rotationValue = VideoUtils.getVideoRotation(mPhoto.path);
        int[] videoSize = VideoUtils.getVideoSize(mPhoto.path);

        int originalWidth = videoSize[0];
        int originalHeight = videoSize[1];

        int videoWidth = (rotationValue == 90 || rotationValue == 270) ? originalHeight : originalWidth;
        int videoHeight = (rotationValue == 90 || rotationValue == 270) ? originalWidth : originalHeight;
        float wr = (float) viewWidth / (float) videoWidth;
        float hr = (float) viewHeight / (float) videoHeight;
        float ar = (float) videoWidth / (float) videoHeight;
        if (wr > hr) {
            viewWidth = (int) (viewHeight * ar);
        } else {
            viewHeight = (int) (viewWidth / ar);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        mVideoView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPhoto.isVideo) {
            // Pausing first stops the progress runnable so it cannot touch the player after it has
            // been released.
            onPlayerPause();
            releaseMediaPlayer();
        }
        unbinder.unbind();
    }
}
