/*
 * Lets the user caption a picked video, mention other users, and hand the post to the home screen
 * or to a pricing step. The video path arrives as an intent extra. On create, a thumbnail is
 * extracted and saved on an IO thread while Post stays disabled, and the saved file is then shown
 * and kept for building the post. mAtUsers holds the mention selection shared by the picker
 * result, the clickable mention spans and the request builder. Post either hands off directly or,
 * for users the repository flags as hot, first shows SetPriceDialog, which can route the prepared
 * request and file to SetPriceActivity through PostEventKeeper.
 */
package com.galneria.app.ui.activities.post;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.event.ChangeHomeTabEvent;
import com.galneria.app.data.event.PostVideoEvent;
import com.galneria.app.data.model.AreaEntity;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.model.VideoFile;
import com.galneria.app.data.remote.entity.AtEntity;
import com.galneria.app.data.remote.entity.MediaEntity;
import com.galneria.app.data.remote.entity.VideoEntity;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.data.remote.response.BaseUserResponse;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.utils.MFileNameUtils;
import com.galneria.app.utils.MFileUtils;
import com.galneria.app.utils.VideoUtils;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.SimpleClickable;
import com.galneria.app.widget.SimpleTextWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostVideoActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult to pick out results from the @ picker.
     */
    public static final int REQUEST_CODE_AT = 5;

    @BindView(R.id.btn_post) TextView         mBtnPost;
    @BindView(R.id.title_bar) MTitleBar       mTitleBar;
    @BindView(R.id.iv_video_thumbnail) SimpleDraweeView mIvVideoThumbnail;
    @BindView(R.id.tv_ats) TextView           mTvAts;
    @BindView(R.id.edit_text_view) EditText   mEditTextView;
    @BindView(R.id.btn_at) TextView           mBtnAt;
    @BindView(R.id.tv_counter) TextView       mTvCounter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);
        ButterKnife.bind(this);
        // Both are application-context singletons. They supply the user id for file names, the
        // user's area and the hot flag that chooses the post path.
        mAccountManager = AccountManager.getInstance(getApplicationContext());
        mCommonRepository = DataManager.getInstance(getApplicationContext());

        // Null when the screen is started without the extra; start() is the path that sets it.
        mVideoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBtnAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selection so the picker can start from it. The chosen users
                // come back through onActivityResult.
                PostAtActivity.start(PostVideoActivity.this, mAtUsers);
            }
        });

        mBtnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnPost.setEnabled(false);
                // Post stays disabled while a choice is pending. Each branch of the price dialog,
                // and notifyPostVideo, turns it back on.
                if (mCommonRepository.getUserIsHot()) {
                    showSetPriceDialog();
                } else {
                    notifyPostVideo();
                }
            }
        });

        // This runs asynchronously. mVideoThumbnailFile stays null until its subscriber has run on
        // the main thread, and Post stays disabled until then.
        mBtnPost.setEnabled(false);
        saveVideoThumbnail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the @ picker with RESULT_CODE_AT are taken. The list is cleared first
        // so the returned selection replaces the old one. A missing or empty list hides the
        // mentions view.
        if (requestCode == REQUEST_CODE_AT && resultCode == PostAtActivity.RESULT_CODE_AT) {
            mAtUsers.clear();
            ArrayList<BaseUserResponse> users = data.getParcelableArrayListExtra("selected_users");
            if (!CollectionUtils.isEmpty(users)) {
                mAtUsers.addAll(users);
            }
            setupAtUI(mAtUsers);
        }
    }

    private void setupAtUI(ArrayList<BaseUserResponse> users) {
        if (CollectionUtils.isEmpty(users)) {
            mTvAts.setVisibility(View.GONE);
        } else {
            mTvAts.setVisibility(View.VISIBLE);
            View.OnClickListener lAtDelete = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUserResponse user = (BaseUserResponse) v.getTag();
                    mAtUsers.remove(user);
                    setupAtUI(mAtUsers);
                }
            };
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            for (int i = 0; i < users.size(); i++) {
                if (i != 0) {
                    ssb.append("  ");
                }
                int start = ssb.length();
                ssb.append("@");
                ssb.append(users.get(i).getNick());
                // Every caller passes mAtUsers, so mAtUsers.get(i) is the same user as
                // users.get(i).
                ssb.setSpan(new SimpleClickable(this, mAtUsers.get(i), lAtDelete), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvAts.setText(ssb);
            // LinkMovementMethod routes taps on the TextView to its clickable spans.
            mTvAts.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the counter watcher is attached here. Post's enabled state follows the thumbnail
        // save and the post flow, not the text, so an empty caption can be posted.
        mEditTextView.addTextChangedListener(counterTextSwitcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEditTextView.removeTextChangedListener(counterTextSwitcher);
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation. The negative button just closes the dialog, while
        // confirming opens the gallery in mixed-media, multiple-select mode and finishes this
        // screen, dropping the caption and mentions.
        new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
            .setTitle("提示")
            .setMessage("确定放弃当前编辑的内容吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GalleryActivity.start(PostVideoActivity.this, new GalleryConfig.Builder()
                        .withMediaType(GalleryConfig.MediaType.MIXED)
                        .withSelectMode(GalleryConfig.SelectMode.MULTIPLE)
                        .build());
                    finish();
                }
            }).show();
    }

    /**
     * dismiss() does not fire the cancel listener, so each button re-enables Post itself. The
     * cancel listener covers the dialog being cancelled, for example by Back.
     */
    private void showSetPriceDialog() {
        final SetPriceDialog dialog = new SetPriceDialog(PostVideoActivity.this);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBtnPost.setEnabled(true);
            }
        });
        dialog.setOnSetPriceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request and video file are kept in PostEventKeeper's memory rather than
                // posted, for SetPriceActivity to use. This screen stays open beneath it.
                VideoFile videoFile = generatePostVideoFile();
                CreateStatusRequestRaw params = getPostParams(videoFile);
                PostEventKeeper.putParamsToMemory(params);
                PostEventKeeper.putVideoFileToMemory(videoFile);
                mBtnPost.setEnabled(true);
                SetPriceActivity.start(PostVideoActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setOnPostFreeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyPostVideo();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the file and request, then brings MainActivity to the top with CLEAR_TOP. A sticky
     * PostVideoEvent is left on the EventBus so a subscriber registering afterwards still receives
     * it; the tab change is a plain post.
     */
    private void notifyPostVideo() {
        VideoFile videoFile = generatePostVideoFile();
        CreateStatusRequestRaw params = getPostParams(videoFile);
        startActivity(new Intent().setClass(PostVideoActivity.this, MainActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        EventBus.getDefault().postSticky(new PostVideoEvent(params, videoFile));
        EventBus.getDefault().post(new ChangeHomeTabEvent(ChangeHomeTabEvent.TAB_MINE));
        mBtnPost.setEnabled(true);
    }

    /**
     * Pairs the saved thumbnail and source video with a fresh per-user .mp4 name.
     * saveVideoThumbnail must have finished first, because the thumbnail file is dereferenced
     * here. Its subscriber enables Post.
     */
    private VideoFile generatePostVideoFile() {
        return new VideoFile(mVideoThumbnailFile.getName(),
            mVideoThumbnailFile, new File(mVideoPath), MFileNameUtils.createVideoFileName(mAccountManager.getUserId(), ".mp4"));
    }

    /**
     * Area comes from the stored user info, with 0 for both fields when none is stored. Price is 0
     * here. The at list is never null: with no mentions it is empty, otherwise it has one entry
     * per selected user with id and nick.
     */
    private CreateStatusRequestRaw getPostParams(VideoFile videoFile) {
        CreateStatusRequestRaw requestRaw = new CreateStatusRequestRaw();

        AreaEntity areaEntity = new AreaEntity();
        UserInfo userInfo = mAccountManager.getUserInformation();
        areaEntity.setProvince(userInfo == null ? 0 : userInfo.getArea().getProvince());
        areaEntity.setCity(userInfo == null ? 0 : userInfo.getArea().getCity());
        requestRaw.setArea(areaEntity);

        requestRaw.setText(mEditTextView.getText().toString());
        VideoEntity video = new VideoEntity();
        // Duration is read from the source video path, not from the compressed file named in
        // videoFile.
        video.setDuration(VideoUtils.getVideoDuration(mVideoPath));
        video.setThumb(videoFile.getThumbnailFileName());
        video.setOrigin(videoFile.getCompressedFileName());
        requestRaw.setMedias(Collections.<MediaEntity>singletonList(video));
        requestRaw.setPrice(0);
        List<AtEntity> ats = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mAtUsers)) {
            for (BaseUserResponse atUser : mAtUsers) {
                AtEntity entity = new AtEntity();
                entity.setUserId(atUser.getUserId());
                entity.setNick(atUser.getNick());
                ats.add(entity);
            }
        }
        requestRaw.setAtList(ats);
        return requestRaw;
    }

    /**
     * mVideoPath is captured when this is called in onCreate. subscribeOn moves both maps,
     * decoding and file writing, to the IO scheduler. observeOn delivers the result on the main
     * thread, where views can be touched.
     */
    private void saveVideoThumbnail() {
        Observable.just(mVideoPath)
            .map(new Func1<String, Bitmap>() {
                @Override
                public Bitmap call(String videoPath) {
                    // MINI_KIND requests a reduced-size thumbnail.
                    return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                }
            })
            .map(new Func1<Bitmap, File>() {
                @Override
                public File call(Bitmap bitmap) {
                    // save bitmap to file
                    File thumbnailFile = new File(MFileUtils.getImageCacheDirectory(),
                        MFileNameUtils.createImageFileName(
                            mAccountManager.getUserId(), ".jpg"));
                    try (FileOutputStream outputStream = new FileOutputStream(thumbnailFile)) {
                        // A video the device can't decode gives no bitmap and leaves the file
                        // empty. Only the file's name goes with the post.
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        }
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The file is returned even when writing failed, so the subscriber still shows
                    // it and enables Post.
                    return thumbnailFile;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<File>() {
                @Override
                public void call(File file) {
                    mIvVideoThumbnail.setImageURI(Uri.fromFile(file));
                    mVideoThumbnailFile = file;
                    mBtnPost.setEnabled(true);
                }
            });
    }

    /**
     * Created at declaration, so it is never null. It is changed in place and shared with the
     * mention spans and the request builder.
     */
    private ArrayList<BaseUserResponse> mAtUsers = new ArrayList<>();


    /**
     * Static, so it keeps no reference to the activity beyond the context passed in. Its two
     * buttons forward clicks to whatever listeners were set; an unset listener makes its button do
     * nothing.
     */
    static class SetPriceDialog extends AppCompatDialog {

        View.OnClickListener priceListener;
        View.OnClickListener freeListener;

        public SetPriceDialog(Context context) {
            super(context);
            setContentView(R.layout.view_set_price_tip_dialog);
            findViewById(R.id.btn_set_price).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (priceListener != null) {
                        priceListener.onClick(v);
                    }
                }
            });
            findViewById(R.id.btn_post_free).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (freeListener != null) {
                        freeListener.onClick(v);
                    }
                }
            });
        }

        /**
         * Returns the dialog so the setters can be chained.
         */
        public SetPriceDialog setOnSetPriceClickListener(View.OnClickListener listener) {
            priceListener = listener;
            return this;
        }

        public SetPriceDialog setOnPostFreeClickListener(View.OnClickListener listener) {
            freeListener = listener;
            return this;
        }
    }

    private AccountManager           mAccountManager;
    private CommonRepository         mCommonRepository;
    /**
     * Null until saveVideoThumbnail's subscriber has run.
     */
    private File                     mVideoThumbnailFile;
    private static final String KEY_VIDEO_PATH = "video_path";
    private String mVideoPath;

    /**
     * Entry point that supplies the source video path read in onCreate.
     */
    public static void start(Context context, String videoPath) {
        Intent starter = new Intent(context, PostVideoActivity.class);
        starter.putExtra(KEY_VIDEO_PATH, videoPath);
        context.startActivity(starter);
    }


    /**
     * Same counter as the text screen: length over 150, e.g. 40 characters shows "40/150", without
     * limiting input.
     */
    private SimpleTextWatcher counterTextSwitcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            mTvCounter.setText(String.format("%s/150", s.length()));
        }
    };
}
