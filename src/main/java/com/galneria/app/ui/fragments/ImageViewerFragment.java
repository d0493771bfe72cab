/*
 * Shows one image or video of a paid item and gates video playback on whether the item is
 * unlocked. newInstance packs the arguments, onCreate unpacks them, and onViewCreated picks the
 * image or video branch and wires the listeners. setUserVisibleHint and the video's prepared
 * listener both decide when to start or pause playback. They share mIsPlaying, mPlayerPrepared,
 * mIsVisibleToUser and mCurrentVideoPosition, so either one may run first.
 */
package com.galneria.app.ui.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galneria.app.R;
import com.galneria.app.common.imageloader.QiNiuImage;
import com.galneria.app.data.event.BuyGoodsEvent;
import com.galneria.app.data.remote.entity.StatusMediaEntity;
import com.galneria.app.ui.base.BaseFragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品图片展示
 */
public class ImageViewerFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    static final String ARG_PHOTO = "photo";
    static final String ARG_PRICE = "price";
    static final String ARG_IS_BUY = "isBuy";
    @BindView(R.id.image_view)
    ImageViewTouch mImageView;
    @BindView(R.id.btn_pay)
    Button mBtnPay;
    @BindView(R.id.pay_container)
    RelativeLayout mPayContainer;
    @BindView(R.id.video_view)
    VideoView mVideoView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    Unbinder unbinder;
    /**
     * 媒体数据
     */
    private StatusMediaEntity mPhotoData;
    /**
     * Video是否处于播发状态
     */
    private boolean mIsPlaying;
    /**
     * 是否准备播放
     */
    private boolean mPlayerPrepared;
    /**
     * video当前播放位置
     */
    private int mCurrentVideoPosition;
    /**
     * 是否可见
     */
    private boolean mIsVisibleToUser = false;
    /**
     * 商品价格
     */
    private int mPrice;
    /**
     * 是否买过该商品
     */
    private boolean mIsBuy;

    public ImageViewerFragment() {
        mCurrentVideoPosition = 0;
    }

    /**
     * Values travel in the arguments Bundle rather than as fields, so they are restored when the
     * framework re-creates the fragment.
     */
    public static ImageViewerFragment newInstance(
            StatusMediaEntity photo, int price, boolean isBuy) {

        Bundle args = new Bundle();
        args.putParcelable(ARG_PHOTO, photo);
        args.putInt(ARG_PRICE, price);
        args.putBoolean(ARG_IS_BUY, isBuy);
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPhotoData = getArguments().getParcelable(ARG_PHOTO);
            mPrice = getArguments().getInt(ARG_PRICE);
            mIsBuy = getArguments().getBoolean(ARG_IS_BUY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pay bar shows only when the item is not bought and the media is not visible. For
        // example, isBuy=false with isVisible()=false shows it, and any other combination hides
        // it.
        if (mIsBuy) {
            mPayContainer.setVisibility(View.GONE);
        } else {
            mPayContainer.setVisibility(mPhotoData.isVisible() ? View.GONE : View.VISIBLE);
        }
        // %s prints the int price as-is, so a price of 30 gives "30" followed by the currency
        // text.
        mBtnPay.setText(String.format("%s棒棒糖", mPrice));

        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only posts an event; showing the purchase dialog is left to whichever
                // subscriber handles BuyGoodsEvent.
                EventBus.getDefault().post(new BuyGoodsEvent(BuyGoodsEvent.ACTION_SHOW_BUY_DIALOG, null));
            }
        });

        // Type 1 takes the image branch and type 2 the video branch; any other type changes
        // neither view.
        if (mPhotoData.getMediaType() == 1) {
            mImageView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            mProgressBar.setVisibility(View.VISIBLE);
            // The spinner stays up until Glide reports the image ready. Both callbacks return
            // false, so Glide still applies its own default handling to the target.
            Glide.with(this)
                    .load(new QiNiuImage(mPhotoData.getOrigin()))
                    .listener(new RequestListener<QiNiuImage, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, QiNiuImage model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, QiNiuImage model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            mProgressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(mImageView);
        } else if (mPhotoData.getMediaType() == 2) {
            mImageView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            // With an empty origin the video view is shown but nothing is loaded and the spinner
            // stays hidden.
            if (!TextUtils.isEmpty(mPhotoData.getOrigin())) {
                mVideoView.setVideoPath(mPhotoData.getOrigin());
                mProgressBar.setVisibility(View.VISIBLE);

                // The video is playable when bought, free (price 0 or less) or already visible.
                // setUserVisibleHint tests the same condition, and the two must stay in sync.
                if (mIsBuy || mPrice <= 0 || mPhotoData.isVisible()) {
                    MediaController mediaController = new MediaController(getActivity());
                    mVideoView.setMediaController(mediaController);
                    // post defers show() until the view's message queue runs it, after the view is
                    // attached.
                    if (mIsVisibleToUser) {
                        mVideoView.post(new Runnable() {
                            @Override
                            public void run() {
                                mediaController.show();
                            }
                        });
                    }
                    // If the visibility hint arrived before preparation, onPlayerStart did nothing
                    // then. This listener starts playback once the player is ready and the page is
                    // visible.
                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mPlayerPrepared = true;
                            mp.setLooping(true);
                            mProgressBar.setVisibility(View.GONE);
                            if (!mIsPlaying && mIsVisibleToUser) {
                                onPlayerStart();
                            }
                        }
                    });
                } else {
                    // Locked video: the spinner is hidden at once and no controller is attached.
                    // The player is started and immediately paused, so it stays paused at the
                    // start.
                    mProgressBar.setVisibility(View.GONE);
                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            mp.pause();
                        }
                    });
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own.
                    mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // The hint can arrive before onCreate has read the arguments. The flag is stored first, so
        // onViewCreated and the prepared listener can use it later.
        if (mPhotoData == null) return;
        if (TextUtils.isEmpty(mPhotoData.getOrigin())) return;
        if (mPhotoData.getMediaType() != 2) return;
        if (mIsBuy || mPrice <= 0 || mPhotoData.isVisible()) {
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
    }

    /**
     * The position is saved so the next onPlayerStart resumes from here instead of from 0.
     */
    private void onPlayerPause() {
        mVideoView.pause();
        mIsPlaying = false;
        mCurrentVideoPosition = mVideoView.getCurrentPosition();
    }

    private void onPlayerStart() {
        // Does nothing until the prepared listener has set the flag; that listener calls back here
        // itself.
        if (mPlayerPrepared) {
            mVideoView.seekTo(mCurrentVideoPosition);
            mVideoView.start();
            mIsPlaying = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback must stop before unbind(), because mVideoView is null afterwards. The pager can
        // still hint this page, so it must not think a player is prepared or playing.
        mVideoView.stopPlayback();
        mIsPlaying = false;
        mPlayerPrepared = false;
        unbinder.unbind();
    }
}
