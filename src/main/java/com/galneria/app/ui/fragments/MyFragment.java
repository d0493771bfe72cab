/*
 * Shows the signed-in user's profile summary and a menu of entry cells, and drives the whole
 * pipeline for posting a status. A sticky PostMediaEvent starts the pipeline. It passes network
 * checks, stores its params and extra, and either creates a text-only status at once or builds
 * upload keys, optionally compresses videos and fetches upload tokens. It then hands tasks to
 * UploadService. UploadEvents report upload progress, and their SUCCESS triggers createStatus with
 * the stored params. PostStatusEvent then reports the outcome, and a successful post may be shared
 * and clears the stored state. Network work lives in mSubscriptions, and EventBus registration is
 * tied to the view, so both are set up in the view callbacks and torn down together in
 * onDestroyView.
 */
package com.galneria.app.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.PersonalRepository;
import com.galneria.app.data.PostRepository;
import com.galneria.app.data.UserInfoConverter;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.event.AutoRefreshEvent;
import com.galneria.app.data.event.DataChangeEvent;
import com.galneria.app.data.event.PostMediaEvent;
import com.galneria.app.data.event.PostStatusEvent;
import com.galneria.app.data.event.UploadEvent;
import com.galneria.app.data.local.PreferencesHelper;
import com.galneria.app.data.model.SortedMediaFile;
import com.galneria.app.data.model.SortedVideoFile;
import com.galneria.app.data.model.UploadKey;
import com.galneria.app.data.model.UploadTask;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.entity.StatusMediaEntity;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.data.remote.response.BannerResponse;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.data.remote.response.UserResponse;
import com.galneria.app.service.UploadService;
import com.galneria.app.ui.activities.BoughtAtlasActivity;
import com.galneria.app.ui.activities.FeedActivity;
import com.galneria.app.ui.activities.FeedbackActivity;
import com.galneria.app.ui.activities.FollowsFansActivity;
import com.galneria.app.ui.activities.HotCertInstructionsActivity;
import com.galneria.app.ui.activities.ShareActivity;
import com.galneria.app.ui.activities.cf.MyCrowdFundingActivity;
import com.galneria.app.ui.activities.personal.PersonalPageActivity;
import com.galneria.app.ui.activities.personal.SettingsActivity;
import com.galneria.app.ui.activities.post.GalleryActivity;
import com.galneria.app.ui.activities.post.GalleryConfig;
import com.galneria.app.ui.activities.post.PostEventKeeper;
import com.galneria.app.ui.activities.wallet.WalletActivity;
import com.galneria.app.ui.base.BaseFragment;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.utils.MFileUtils;
import com.galneria.app.utils.NetworkUtils;
import com.galneria.app.utils.ShareUtils;
import com.galneria.app.utils.VideoCompressor;
import com.galneria.app.utils.VideoUtils;
import com.galneria.app.widget.MAvatarView;
import com.galneria.app.widget.MCellView;
import com.galneria.app.widget.MProgressBar;
import com.galneria.app.widget.MTitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ypresto.androidtranscoder.MediaTranscoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Every bound view and subscription here exists only between onCreateView and onDestroyView, so
 * callbacks that may arrive later check getView() or are cancelled through mSubscriptions.
 */
public class MyFragment extends BaseFragment {

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    @BindView(R.id.avatar_view)
    MAvatarView mAvatarView;

    @BindView(R.id.tv_account_balance)
    TextView mTvAccountBalance;

    @BindView(R.id.btn_post_status)
    LinearLayout mBtnPostStatus;

    @BindView(R.id.purchased_bar)
    MCellView mPurchasedBar;

    @BindView(R.id.likes_bar)
    MCellView mLikesBar;

    @BindView(R.id.follows_bar)
    MCellView mFollowsBar;

    @BindView(R.id.feedback_bar)
    MCellView mFeedbackBar;

    @BindView(R.id.invite_bar)
    MCellView mInviteBar;

    @BindView(R.id.post_container)
    LinearLayout mPostContainer;

    @BindView(R.id.progress_bar_post)
    MProgressBar mProgressBarPost;

    @BindView(R.id.tv_post_hint)
    TextView mTvPostHint;

    /**
     * The banner and mViewSpace are kept mutually exclusive by showHotCert: exactly one of them is
     * VISIBLE after each call.
     */
    @BindView(R.id.view_hot_cert)
    RelativeLayout mViewHotCert;

    @BindView(R.id.view_space)
    Space mViewSpace;

    @BindView(R.id.iv_hot_cert)
    ImageView mIvHotCert;

    @BindView(R.id.iv_hot_cert_close)
    ImageView mIvHotCertClose;

    @BindView(R.id.my_page_bar)
    RelativeLayout mMyPageBar;

    /**
     * These three repository fields all receive the same DataManager instance in onViewCreated,
     * seen through different interfaces.
     */
    PersonalRepository mPersonalRepository;

    PostRepository mPostRepository;

    CommonRepository mCommonRepository;

    /**
     * Set by handlePostMediaEvent and read later by onUploadEvent SUCCESS and onCreateStatusEvent
     * SUCCESS. They are nulled only after a successful post, so only one post is tracked at a time
     * and a new PostMediaEvent overwrites them.
     */
    CreateStatusRequestRaw mPostParams = null;
    Bundle mPostExtra = null;
    List<UploadKey> mUploadKeys = new ArrayList<>();

    /**
     * Filled by loadData from the converted profile response and also pushed into AccountManager
     * there.
     */
    UserInfo mUserInfo = null;

    Unbinder mUnbinder;

    /**
     * Created anew in each onCreateView because an unsubscribed CompositeSubscription also
     * unsubscribes anything added to it afterwards.
     */
    CompositeSubscription mSubscriptions;

    /**
     * Reset to false before each compression and set by the transcoder failure callbacks.
     * buildTasksAndUpload reads it to choose compressed or original video files. Being volatile, a
     * write from a callback thread is seen by the main-thread token callback.
     */
    private volatile boolean isVideoCompressFail = false;

    /**
     * The arguments bundle is empty; nothing in this class reads arguments back.
     */
    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // The Unbinder is kept so onDestroyView can release the bound view fields.
        mUnbinder = ButterKnife.bind(this, view);
        mSubscriptions = new CompositeSubscription();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All three repositories must be assigned before loadData below, which uses
        // mPersonalRepository at once.
        mPersonalRepository = DataManager.getInstance(getActivity().getApplicationContext());
        mPostRepository = DataManager.getInstance(getActivity().getApplicationContext());
        mCommonRepository = DataManager.getInstance(getActivity().getApplicationContext());

        // Stays disabled until the user profile loads and onGetMineSuccess enables it. If the load
        // fails, the button remains disabled.
        mBtnPostStatus.setEnabled(false);
        loadData();
        mTitleBar.setActionOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.start(MyFragment.this.getActivity());
                onUMengEvent("setting");
            }
        });

        // Registration comes last because a pending sticky PostMediaEvent is delivered during
        // register, and onPostMediaEvent needs the views bound and the repositories set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing first stops pending network callbacks, and unregistering stops events, so
        // neither touches views after unbind releases them.
        mSubscriptions.unsubscribe();
        EventBus.getDefault().unregister(this);
        mUnbinder.unbind();
    }

    private void loadData() {
        // Fetches the profile for the own user id and, on the main thread, saves the raw response,
        // converts and stores it in AccountManager, then updates the header. Errors go to
        // onGetMineFailed.
        mSubscriptions.add(mPersonalRepository.getUser(mPersonalRepository.getMyUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserResponse>() {
                    @Override
                    public void call(UserResponse userResponse) {
                        mPersonalRepository.saveMineInfo(userResponse);
                        mUserInfo = UserInfoConverter.convertUserInfo(userResponse);
                        AccountManager.getInstance(getActivity().getApplicationContext())
                                .setUserInformation(mUserInfo);
                        onGetMineSuccess(userResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onGetMineFailed(throwable);
                    }
                }));
    }

    /**
     * Only called from onGetMineSuccess when the user is not marked hot. A null response, an empty
     * image or an error all hide the banner.
     */
    private void loadHotCertData() {
        mSubscriptions.add(mCommonRepository.getHotAd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BannerResponse>() {
                    @Override
                    public void call(BannerResponse bannerResponse) {
                        if (bannerResponse == null || TextUtils.isEmpty(bannerResponse.getImage())) {
                            showHotCert(null);
                        } else {
                            showHotCert(bannerResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        showHotCert(null);
                    }
                }));
    }

    /**
     * A null or image-less response hides the banner and shows the spacer. Otherwise the image is
     * loaded with Glide and the two click listeners are wired. The close button hides the banner
     * only until the next profile load, since it calls this method with null.
     */
    private void showHotCert(final BannerResponse response) {
        if (response == null || TextUtils.isEmpty(response.getImage())) {
            mViewHotCert.setVisibility(View.GONE);
            mViewSpace.setVisibility(View.VISIBLE);
            return;
        }
        mViewHotCert.setVisibility(View.VISIBLE);
        mViewSpace.setVisibility(View.GONE);
        Glide.with(this).load(response.getImage()).into(mIvHotCert);
        mIvHotCert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the jump URL from the response captured by this call, so each
                // load replaces the target.
                HotCertInstructionsActivity.start(MyFragment.this.getActivity(),
                        response.getJump().getWeb().getUrl());
            }
        });
        mIvHotCertClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHotCert(null);
            }
        });
    }

    /**
     * Fills avatar, hot mark, nick and coin balance, enables the post button and replaces its
     * listener on every load. Shielded accounts only get a toast, while others open the gallery in
     * mixed-media multiple-selection mode.
     */
    private void onGetMineSuccess(UserResponse user) {
        mAvatarView.setImageURI(user.getAvatar());
        mAvatarView.setMarkVisible(user.getHot().isHot());
        mAvatarView.useBigMark();
        mTitleBar.setTitle(user.getNick());
        mTvAccountBalance.setText(String.valueOf(user.getCoin()));
        mBtnPostStatus.setEnabled(true);
        if (user.isShield()) {
            mBtnPostStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(MyFragment.this.getActivity(), "你的账号涉及敏感内容，暂时无法发布状态。", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            mBtnPostStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryActivity.start(MyFragment.this.getActivity(),
                            new GalleryConfig.Builder()
                                    .withMediaType(GalleryConfig.MediaType.MIXED)
                                    .withSelectMode(GalleryConfig.SelectMode.MULTIPLE)
                                    .build());
                }
            });
        }

        // The hot-certification banner is fetched only for users who are not hot.
        if (!user.getHot().isHot()) {
            loadHotCertData();
        }
    }

    private void onGetMineFailed(Throwable throwable) {

    }

    /**
     * Dispatches each bound cell by view id to its screen. Most cases also record a named event
     * through onUMengEvent; the crowd-funding, feedback and invite cells do not.
     */
    @OnClick({R.id.my_page_bar, R.id.btn_balance, R.id.purchased_bar, R.id.cf_bar, R.id.likes_bar, R.id.follows_bar, R.id.feedback_bar, R.id.invite_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_page_bar:
                // Both the personal page and the follows list are opened for the id returned by
                // getMyUserId, the same id loadData fetches.
                PersonalPageActivity.startByUserId(getActivity(), mPersonalRepository.getMyUserId());
                onUMengEvent("me");
                break;

            case R.id.btn_balance:
                WalletActivity.start(getActivity());
                onUMengEvent("galneria_wallet");
                break;

            case R.id.purchased_bar:
                BoughtAtlasActivity.start(getActivity());
                onUMengEvent("buyed");
                break;

            case R.id.cf_bar:
                MyCrowdFundingActivity.start(getActivity());
                break;

            case R.id.likes_bar:
                FeedActivity.start(getActivity(), 4);
                onUMengEvent("checkLikeList");
                break;

            case R.id.follows_bar:
                FollowsFansActivity.start(getActivity(), mPersonalRepository.getMyUserId(), FollowsFansActivity.FLAG_FOLLOWS);
                onUMengEvent("myFollow");
                break;

            case R.id.feedback_bar:
                FeedbackActivity.start(getActivity());
                break;

            case R.id.invite_bar:
                ShareActivity.start(getActivity());
                break;
        }
    }

    /**
     * Sticky, so a post queued while this fragment had no view is delivered on registration. With
     * no network the post is dropped with a toast. Off Wi-Fi, a dialog asks first and the sticky
     * event is removed before the answer, so cancelling drops the post for good. On Wi-Fi it
     * proceeds directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPostMediaEvent(final PostMediaEvent event) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "当前没有网络，无法发送状态", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().removeStickyEvent(PostMediaEvent.class);
            return;
        }

        if (!NetworkUtils.isWifiConnected(getActivity())) {
            new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog)
                    .setTitle("发送状态")
                    .setMessage("当前网络非Wifi环境，确定发送吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog keeps its own reference to the event, so confirming still
                            // works after the sticky copy was removed.
                            handlePostMediaEvent(event);
                        }
                    })
                    .show();
            EventBus.getDefault().removeStickyEvent(PostMediaEvent.class);
            return;
        }

        handlePostMediaEvent(event);
    }

    /**
     * Stores params and extra for the later upload and status steps, starts the pipeline, then
     * removes the sticky event so a new view's registration does not post the same media again.
     */
    private void handlePostMediaEvent(PostMediaEvent event) {
        mPostParams = event.params;
        mPostExtra = event.extra;
        handleMediaPostEvent(event);
        EventBus.getDefault().removeStickyEvent(PostMediaEvent.class);
    }

    /**
     * No threadMode is given, so this runs on the posting thread. It only reacts to USER_INFO_DATA
     * and skips a missing "user_info" parcelable.
     */
    @Subscribe
    public void onDataChangeEvent(DataChangeEvent event) {
        if (event.type == DataChangeEvent.USER_INFO_DATA) {
            UserInfo userInfo = event.extra.getParcelable("user_info");
            if (userInfo != null) {
                mAvatarView.setImageURI(userInfo.getAvatarUrl());
                mTitleBar.setTitle(userInfo.getNick());
            }
        }
    }

    /**
     * The equals call is made on event.refreshId, so that id must be non-null; only the
     * MY_FRAGMENT id reloads the profile.
     */
    @Subscribe
    public void onAutoRefreshEvent(AutoRefreshEvent event) {
        if (event.refreshId.equals(AutoRefreshEvent.MY_FRAGMENT)) {
            loadData();
        }
    }

    /**
     * Builds one UploadKey per file in the map's key order. That order later becomes each task's
     * index, so keys and tasks stay aligned.
     */
    private void handleMediaPostEvent(final PostMediaEvent event) {
        final List<UploadKey> keys = new ArrayList<>();

        final Map<String, SortedMediaFile> fileMap = event.fileMap;

        // A text-only status has no files to upload, so it is created at once.
        if (fileMap.isEmpty()) {
            createStatus(event.params);
            return;
        }

        final List<SortedVideoFile> videoFiles = new ArrayList<>();

        // Videos get keys carrying their thumbnail name and display size and are also collected
        // for compression. Other files get a plain key.
        for (String mediaKey:fileMap.keySet()) {
            if (event.fileMap.get(mediaKey).isVideo()) {
                SortedVideoFile videoFile = (SortedVideoFile) event.fileMap.get(mediaKey);
                int[] size = VideoUtils.getVideoSize(videoFile.getFile().getAbsolutePath());
                int videoWidth = size[0];
                int videoHeight = size[1];
                int degrees = VideoUtils.getVideoRotation(videoFile.getFile().getAbsolutePath());
                // rotated videos report width and height swapped
                if (degrees == 90 || degrees == 270) {
                    videoWidth = size[1];
                    videoHeight = size[0];
                }
                keys.add(UploadKey.newVideoKey(mediaKey, videoFile.getThumbnailFileName(), videoWidth, videoHeight, 0));
                videoFiles.add(videoFile);
            } else {
                keys.add(new UploadKey(mediaKey));
            }
        }

        // Compression is skipped when there are no videos or the compression preference is off.
        // The originals are then uploaded with isVideoCompress false.
        if (CollectionUtils.isEmpty(videoFiles) || !PreferencesHelper.getInstance(getActivity().getApplicationContext()).getVideoCompressConfig()) {
            buildTasksAndUpload(keys, fileMap, false);
            return;
        }

        // The post container shows compression progress first; onUploadEvent START later switches
        // the hint for the upload.
        mPostContainer.setVisibility(View.VISIBLE);
        mTvPostHint.setText("压缩中");

        // Cleared so a failure from an earlier post does not force original files for this one.
        isVideoCompressFail = false;
        // The listener does nothing once the view is gone: the post is dropped with the view, as
        // the upload's token request is.
        new VideoCompressor().startCompress(videoFiles, new MediaTranscoder.Listener() {
            @Override
            public void onTranscodeProgress(double progress) {
                if (getView() == null) return;
                mProgressBarPost.setProgress((float) progress);
            }

            @Override
            public void onTranscodeCompleted() {
                if (getView() == null) return;
                buildTasksAndUpload(keys, fileMap, true);
            }

            @Override
            public void onTranscodeCanceled() {
                if (getView() == null) return;
                // Cancellation and failure are handled the same way: the flag makes
                // buildTasksAndUpload pick the original file for every video, and the upload still
                // goes ahead.
                isVideoCompressFail = true;
                if (isVideoCompressFail) {
                    Toast.makeText(getActivity(), "压缩失败，将上传原视频文件", Toast.LENGTH_SHORT).show();
                    buildTasksAndUpload(keys, fileMap, false);
                }
            }

            @Override
            public void onTranscodeFailed(Exception exception) {
                // The trace is printed before the view check, so the failure is logged even when
                // the post is then dropped.
                exception.printStackTrace();
                if (getView() == null) return;
                isVideoCompressFail = true;
                if (isVideoCompressFail) {
                    Toast.makeText(getActivity(), "压缩失败，将上传原视频文件", Toast.LENGTH_SHORT).show();
                    buildTasksAndUpload(keys, fileMap, false);
                }
            }
        });
    }

    /**
     * Requests one upload token per key, then on the main thread turns each key into an UploadTask
     * with its list index and token and hands the list to UploadService. A token failure is posted
     * as an UploadEvent failure, which onUploadEvent shows like an upload failure.
     */
    private void buildTasksAndUpload(final List<UploadKey> keys, final Map<String, SortedMediaFile> fileMap, final boolean isVideoCompress) {
        final ArrayList<UploadTask> tasks = new ArrayList<>();

        // Added to mSubscriptions, so onDestroyView cancels it and no token reaches a fragment
        // without its activity.
        mSubscriptions.add(mCommonRepository.createQiNiuToken(1, keys)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> tokenMap) {
                        for (int i = 0; i < keys.size(); i++) {
                            String key = keys.get(i).getKey();
                            // Both flags are needed: isVideoCompress is false when compression
                            // never ran, and isVideoCompressFail is true when it ran and failed.
                            // Example: two videos whose compression fails are both uploaded from
                            // their original files.
                            if (fileMap.get(key).isVideo() && !isVideoCompressFail && isVideoCompress) {
                                SortedVideoFile videoFile = (SortedVideoFile) fileMap.get(key);
                                // The compressed output is looked up by the video's compressed
                                // file name in the video cache directory.
                                File compressedFile = new File(MFileUtils.getVideoCacheDirectory(), videoFile.getCompressedFileName());
                                // The token is looked up with the same key as the file, so
                                // tokenMap must contain every requested key.
                                UploadTask task = new UploadTask(i, compressedFile, key, tokenMap.get(key));
                                tasks.add(task);
                            } else {
                                UploadTask task = new UploadTask(i, fileMap.get(key).getFile(), key, tokenMap.get(key));
                                tasks.add(task);
                            }
                        }
                        // From here UploadService reports progress and results back to
                        // onUploadEvent through UploadEvents.
                        UploadService.startUpload(getActivity(), tasks);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // 请求 token 失败
                        EventBus.getDefault().post(UploadEvent.newFailureEvent(throwable));
                    }
                }));
    }

    /**
     * Serves both the text-only path and the after-upload path. Instead of handling the result
     * here it posts a PostStatusEvent, so onCreateStatusEvent owns the outcome for both.
     */
    private void createStatus(CreateStatusRequestRaw params) {

        mPostRepository.createStatus(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StatusResponse>() {
                    @Override
                    public void call(StatusResponse statusResponse) {
                        EventBus.getDefault().post(PostStatusEvent.newSuccessEvent(statusResponse));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        EventBus.getDefault().post(PostStatusEvent.newFailureEvent(throwable));
                    }
                });
    }

    /**
     * Failure picks a toast by exception type: IOException, HttpException, an APIException's own
     * message, or a generic text for anything else. The stored post state is kept on failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateStatusEvent(PostStatusEvent event) {
        switch (event.result) {
            case PostStatusEvent.FAILURE:
                if (event.throwable instanceof IOException) {
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                } else if (event.throwable instanceof HttpException) {
                    Toast.makeText(getActivity(), "服务器错误", Toast.LENGTH_SHORT).show();
                } else if (event.throwable instanceof APIException) {
                    APIException exception = (APIException) event.throwable;
                    Toast.makeText(getActivity(), exception.message(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                }
                break;

            case PostStatusEvent.SUCCESS:
                mPostContainer.setVisibility(View.GONE);
                onUMengEvent("post");
                Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                // Reads mPostExtra, so the extra stored by handlePostMediaEvent must still be set
                // when the status succeeds.
                if (mPostExtra.getBoolean("sync_weibo")) {
                    shareToWeibo(event.statusData);
                }
                // Clearing only after the optional share lets shareToWeibo run with the post state
                // still in place.
                mPostParams = null;
                mPostExtra = null;
                PostEventKeeper.clear();
                break;
        }
    }

    /**
     * Picks one image for sharing: among medias with type 1 it takes the first visible one, else
     * the first of them. Example: [type 2, type 1 hidden A, type 1 visible B] gives B, and with no
     * visible entry it gives A. It returns early when there are no medias or none of type 1.
     */
    private void shareToWeibo(final StatusResponse statusData) {
        if (CollectionUtils.isEmpty(statusData.getMedias())) {
            return;
        }
        ArrayList<StatusMediaEntity> images = new ArrayList<>();
        for (StatusMediaEntity mediaEntity : statusData.getMedias()) {
            if (mediaEntity.getMediaType() == 1) {
                images.add(mediaEntity);
            }
        }
        if (CollectionUtils.isEmpty(images)) {
            return;
        }

        String selectedImageUrl = null;
        for (StatusMediaEntity mediaEntity : images) {
            if (mediaEntity.isVisible()) {
                selectedImageUrl = mediaEntity.getOrigin();
                break;
            }
        }
        if (selectedImageUrl == null) {
            selectedImageUrl = images.get(0).getOrigin();
        }

        final String imageUrl = selectedImageUrl;
        // The share URL is fetched for the new status id and passed, with the status text and
        // chosen image, to ShareUtils.syncToWeibo; errors are only logged.
        mSubscriptions.add(mCommonRepository.getShareUrl(statusData.getStatusId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String shareUrl) {
                        ShareUtils.syncToWeibo(getActivity(), statusData.getText(), imageUrl, shareUrl);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * START shows the container with the upload hint and PROGRESS moves the bar. SUCCESS creates
     * the status with the stored params, leaving the container visible until onCreateStatusEvent
     * succeeds. FAILURE hides the container and shows the throwable's message, when there is one,
     * in a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEvent event) {
        switch (event.getMessage()) {
            case UploadEvent.START:
                mPostContainer.setVisibility(View.VISIBLE);
                mTvPostHint.setText("上传中");
                break;

            case UploadEvent.PROGRESS:
                mProgressBarPost.setProgress(event.getProgress());
                break;

            case UploadEvent.SUCCESS:
                createStatus(mPostParams);
                break;

            case UploadEvent.FAILURE:
                mPostContainer.setVisibility(View.GONE);
                if (event.getThrowable() != null) {
                    Toast.makeText(getActivity(), event.getThrowable().getMessage() + ",上传失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
