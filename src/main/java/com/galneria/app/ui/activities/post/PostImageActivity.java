/*
 * Lets the user review picked photos and videos, write a caption, mention users and then publish,
 * either directly or after a mosaic step. The picked PhotoEntry list in mPhotos feeds the
 * thumbnail adapter and is refilled in place from gallery and viewer results. On publish,
 * generatePostFileMap names each file and getPostParams builds the request from that same map. The
 * request then leaves either as a sticky EventBus event after returning to MainActivity, or
 * through PostEventKeeper before AddBlurActivity opens. mBtnNext is disabled while a publish is in
 * progress and re-enabled on each exit path, so repeated taps do not post twice.
 */
package com.galneria.app.ui.activities.post;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.event.ChangeHomeTabEvent;
import com.galneria.app.data.event.PostMediaEvent;
import com.galneria.app.data.model.AreaEntity;
import com.galneria.app.data.model.PhotoEntry;
import com.galneria.app.data.model.SortedMediaFile;
import com.galneria.app.data.model.SortedVideoFile;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.entity.AtEntity;
import com.galneria.app.data.remote.entity.MediaEntity;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.data.remote.response.BaseUserResponse;
import com.galneria.app.ui.activities.LocalImageViewerActivity;
import com.galneria.app.ui.adapters.OnItemClickListener;
import com.galneria.app.ui.adapters.OnItemLongClickListener;
import com.galneria.app.ui.adapters.PostImageThumbnailRvAdapter;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.utils.MFileNameUtils;
import com.galneria.app.utils.VideoUtils;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.SimpleClickable;
import com.galneria.app.widget.SimpleTextWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PostImageActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult matches to choose which result handler runs.
     */
    public static final int REQUEST_CODE_GALLERY = 3;
    public static final int REQUEST_CODE_VIEWER = 4;
    public static final int REQUEST_CODE_AT = 5;

    @BindView(R.id.btn_next)
    TextView mBtnNext;

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    @BindView(R.id.rv_thumbnails)
    RecyclerView mRvThumbnails;

    @BindView(R.id.edit_text_view)
    EditText mEditTextView;

    @BindView(R.id.btn_at)
    TextView mBtnAt;

    @BindView(R.id.tv_counter)
    TextView mTvCounter;

    @BindView(R.id.tv_ats)
    TextView mTvAts;

    @BindView(R.id.iv_sync_weibo)
    ImageView mIvSyncWeibo;

    private PostImageThumbnailRvAdapter mAdapter;

    private ArrayList<PhotoEntry> mPhotos;

    private CommonRepository mCommonRepository;

    /**
     * Toggled by the sync icon and sent as the "sync_weibo" extra on both publish paths.
     */
    private boolean mIsSyncWeibo = false;

    public static void start(Context context, ArrayList<PhotoEntry> photos) {
        Intent starter = new Intent(context, PostImageActivity.class);
        starter.putParcelableArrayListExtra("photos", photos);
        context.startActivity(starter);
    }

    /**
     * Users mentioned in the post, replaced from the PostAtActivity result and shrunk by taps on
     * their spans; getPostParams turns each into an AtEntity.
     */
    private ArrayList<BaseUserResponse> mAtUsers = new ArrayList<>();

    /**
     * Updates the counter after each edit as "length/150", e.g. 12 characters show "12/150"; it
     * only counts and does not limit input.
     */
    private SimpleTextWatcher counterTextSwitcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);

            mTvCounter.setText(String.format("%s/150", s.length()));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_image);
        ButterKnife.bind(this);

        mCommonRepository = DataManager.getInstance(getApplicationContext());

        mPhotos = getIntent().getParcelableArrayListExtra("photos");

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBtnAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostAtActivity.start(PostImageActivity.this, mAtUsers);
            }
        });

        // The adapter's last position acts as an extra cell that opens the gallery; the listeners
        // below treat every earlier position as an index into mPhotos.
        mAdapter = new PostImageThumbnailRvAdapter(this, mPhotos);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The last cell reopens the gallery with the current picks passed in, so the
                // gallery's result can replace the whole list.
                if (position == mAdapter.getItemCount() - 1) {
                    GalleryActivity.start(PostImageActivity.this, new GalleryConfig.Builder()
                            .withMediaType(GalleryConfig.MediaType.MIXED)
                            .withSelectMode(GalleryConfig.SelectMode.MULTIPLE)
                            .withDroppedPhotos(mPhotos)
                            .build(), REQUEST_CODE_GALLERY);
                } else {
                    LocalImageViewerActivity.start(PostImageActivity.this,
                            mPhotos, position, REQUEST_CODE_VIEWER);
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, final int position) {
                // The trailing gallery cell cannot be deleted, so the long press is not consumed
                // there.
                if (position == mAdapter.getItemCount() - 1) {
                    return false;
                }

                String mediaType = mPhotos.get(position).isVideo ? "视频" : "图片";

                new AlertDialog.Builder(PostImageActivity.this, R.style.AppTheme_AlertDialog)
                        .setTitle("删除")
                        .setMessage("确定删除这个" + mediaType + "吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onDeleteImage(position);
                            }
                        })
                        .show();

                return true;
            }
        });

        mRvThumbnails.setAdapter(mAdapter);

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs at least one item, and the button is disabled before either
                // branch so a second tap cannot start another publish.
                if (CollectionUtils.isEmpty(mPhotos)) {
                    Toast.makeText(PostImageActivity.this, "请至少选择一个图片或视频。", Toast.LENGTH_SHORT).show();
                } else {
                    mBtnNext.setEnabled(false);
                    // Users flagged by getUserIsHot are first offered the mosaic step; everyone
                    // else publishes directly.
                    if (mCommonRepository.getUserIsHot()) {
                        showBlurTipDialog();
                    } else {
                        notifyPostImage();
                    }
                }
            }
        });
        mIvSyncWeibo.setVisibility(View.GONE);
        // 仅在包含图片时显示微博同步按钮
        for (PhotoEntry photo : mPhotos) {
            if (!photo.isVideo) {
                mIvSyncWeibo.setVisibility(View.VISIBLE);
                break;
            }
        }

        // 微博同步
        mIvSyncWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the icon to match the new state before the flag itself is inverted.
                if (mIsSyncWeibo) {
                    mIvSyncWeibo.setImageResource(R.drawable.ic_post_weibo_unselected);
                } else {
                    mIvSyncWeibo.setImageResource(R.drawable.ic_post_weibo_selected);
                }

                mIsSyncWeibo = !mIsSyncWeibo;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            // The list is cleared and refilled rather than reassigned, so mPhotos stays the same
            // object that was handed to the adapter when it was created.
            mPhotos.clear();
            ArrayList<PhotoEntry> photos = data.getParcelableArrayListExtra("photos");
            mPhotos.addAll(photos);

            mAdapter.notifyDataSetChanged();
        }

        // Only RESULT_CODE_POST from the viewer carries an updated list. Any other code keeps the
        // current one.
        if (requestCode == REQUEST_CODE_VIEWER && resultCode == LocalImageViewerActivity.RESULT_CODE_POST) {
            mPhotos.clear();
            ArrayList<PhotoEntry> photos = data.getParcelableArrayListExtra("photos");
            mPhotos.addAll(photos);

            mAdapter.notifyDataSetChanged();
        }

        // A null or empty selection still clears mAtUsers, so returning with nobody picked removes
        // all earlier mentions.
        if (requestCode == REQUEST_CODE_AT && resultCode == PostAtActivity.RESULT_CODE_AT) {
            mAtUsers.clear();
            ArrayList<BaseUserResponse> users = data.getParcelableArrayListExtra("selected_users");
            if (!CollectionUtils.isEmpty(users)) {
                mAtUsers.addAll(users);
            }
            setupAtUI(mAtUsers);
        }
    }

    private void setupAtUI(final ArrayList<BaseUserResponse> users) {
        if (CollectionUtils.isEmpty(users)) {
            mTvAts.setVisibility(View.GONE);
        } else {
            mTvAts.setVisibility(View.VISIBLE);

            final View.OnClickListener lAtDelete = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BaseUserResponse user = (BaseUserResponse) v.getTag();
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
                ssb.setSpan(new SimpleClickable(this, mAtUsers.get(i), lAtDelete), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvAts.setText(ssb);
            // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
            mTvAts.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The watcher is added here and removed in onPause, so each resume attaches it exactly
        // once instead of stacking copies.
        mEditTextView.addTextChangedListener(counterTextSwitcher);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mEditTextView.removeTextChangedListener(counterTextSwitcher);
    }

    /**
     * Called from the delete confirmation; the position excludes the trailing gallery cell, so it
     * is a valid index into mPhotos.
     */
    public void onDeleteImage(int position) {
        mPhotos.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    /**
     * Leaving discards the current picks: after confirmation a fresh gallery opens with no dropped
     * photos and this screen finishes.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                .setTitle("退出")
                .setMessage("退出当前页面将不再保存已选取的图片或视频，确定退出吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GalleryActivity.start(PostImageActivity.this, new GalleryConfig.Builder()
                                .withMediaType(GalleryConfig.MediaType.MIXED)
                                .withSelectMode(GalleryConfig.SelectMode.MULTIPLE)
                                .build());
                        finish();
                    }
                })
                .show();
    }

    /**
     * Offers the mosaic step or direct publishing; dismissing by cancel re-enables the next
     * button, because the click that opened this dialog disabled it.
     */
    private void showBlurTipDialog() {
        final BlurTipDialog dialog = new BlurTipDialog(this);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBtnNext.setEnabled(true);
            }
        });

        dialog.setOnBlurClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加马赛克前先把发表参数保存在PostEventKeeper中
                HashMap<String, SortedMediaFile> fileMap = generatePostFileMap();
                CreateStatusRequestRaw params = getPostParams(fileMap);
                Bundle bundle = new Bundle();
                bundle.putBoolean("sync_weibo", mIsSyncWeibo);
                PostEventKeeper.putParamsToMemory(params);
                PostEventKeeper.putFileMapToMemory(fileMap);
                PostEventKeeper.putExtraToMemory(bundle);

                // Re-enabled here because publishing continues in AddBlurActivity and this screen
                // stays in the back stack.
                mBtnNext.setEnabled(true);

                ArrayList<String> mediaKeys = new ArrayList<>();
                mediaKeys.addAll(fileMap.keySet());
                AddBlurActivity.start(PostImageActivity.this, mediaKeys);
                onUMengEvent("mosaic");
                dialog.dismiss();
            }
        });

        dialog.setOnDirectPostClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyPostImage();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds the file map and request, goes back to MainActivity, then hands the post over by
     * event. CLEAR_TOP brings back an existing MainActivity and removes the activities above it,
     * including this one. A sticky post keeps the latest PostMediaEvent available to subscribers
     * that register after it is sent. The tab event then switches MainActivity to the "mine" tab.
     */
    private void notifyPostImage() {
        HashMap<String, SortedMediaFile> fileMap = generatePostFileMap();
        CreateStatusRequestRaw params = getPostParams(fileMap);

        // 返回首页
        startActivity(new Intent()
                .setClass(this, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // 将发表内容参数封装成EventBus粘性事件发出
        Bundle bundle = new Bundle();
        bundle.putBoolean("sync_weibo", mIsSyncWeibo);
        EventBus.getDefault().postSticky(new PostMediaEvent(params, fileMap, bundle));
        EventBus.getDefault().post(new ChangeHomeTabEvent(ChangeHomeTabEvent.TAB_MINE));
        mBtnNext.setEnabled(true);
    }

    /**
     * Turns each file map entry into a MediaEntity keyed by the generated file name. Videos get
     * type 2, their separate thumbnail name and their duration; images get type 1, themselves as
     * thumb and duration 0. Without user info the area falls back to province 0 and city 0. Price
     * and download fields are always fixed to 0 or false.
     */
    private CreateStatusRequestRaw getPostParams(Map<String, SortedMediaFile> fileMap) {
        CreateStatusRequestRaw requestRaw = new CreateStatusRequestRaw();

        AreaEntity areaEntity = new AreaEntity();
        UserInfo uInfo = AccountManager.getInstance(getApplicationContext()).getUserInformation();
        areaEntity.setProvince(uInfo == null ? 0 : uInfo.getArea().getProvince());
        areaEntity.setCity(uInfo == null ? 0 : uInfo.getArea().getCity());
        requestRaw.setArea(areaEntity);

        requestRaw.setText(mEditTextView.getText().toString());

        List<MediaEntity> medias = new ArrayList<>();

        // HashMap iteration order is unspecified, so medias is built in arbitrary order and sorted
        // afterwards.
        for (String mediaFileName : fileMap.keySet()) {
            MediaEntity entity = new MediaEntity();
            entity.setVisible(true);
            entity.setOrigin(mediaFileName);
            if (fileMap.get(mediaFileName).isVideo()) {
                SortedVideoFile videoFile = (SortedVideoFile) fileMap.get(mediaFileName);
                entity.setThumb(videoFile.getThumbnailFileName());
                entity.setDuration(videoFile.getDuration());
                entity.setMediaType(2);
            } else {
                entity.setThumb(mediaFileName);
                entity.setDuration(0);
                entity.setMediaType(1);
            }
            entity.setSortId(fileMap.get(mediaFileName).getSortId());
            medias.add(entity);
        }

        // Restores the on-screen order. For picks [image, video, image] the sort ids are 0, 1, 2,
        // so whatever order the map yields, the request lists them 0, 1, 2.
        Collections.sort(medias, new Comparator<MediaEntity>() {
            @Override
            public int compare(MediaEntity o1, MediaEntity o2) {
                return Integer.valueOf(o1.getSortId()).compareTo(o2.getSortId());
            }
        });

        requestRaw.setMedias(medias);
        requestRaw.setPrice(0);
        requestRaw.setDownload(false);
        requestRaw.setDownloadPrice(0);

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
     * Gives every picked item a generated upload name built from the user id and maps that name to
     * the local file, using the item's index in mPhotos as its sort id. A video's key is its
     * generated .mp4 name, and it also carries a generated .jpg thumbnail name and the duration
     * read from the file. Each call creates new names, so one map must be shared by the request
     * and anything that later uploads the files.
     */
    private HashMap<String, SortedMediaFile> generatePostFileMap() {
        HashMap<String, SortedMediaFile> fileMap = new HashMap<>();
        for (int i = 0; i < mPhotos.size(); i++) {
            if (mPhotos.get(i).isVideo) {
                String videoFileName = MFileNameUtils.createVideoFileName(mCommonRepository.getUserId(), ".mp4");
                SortedVideoFile videoFile = new SortedVideoFile(i, new File(mPhotos.get(i).path),
                        MFileNameUtils.createImageFileName(mCommonRepository.getUserId(), ".jpg"),
                        videoFileName,
                        VideoUtils.getVideoDuration(mPhotos.get(i).path));
                fileMap.put(videoFileName, videoFile);
            } else {
                fileMap.put(MFileNameUtils.createImageFileName(mCommonRepository.getUserId(), ".jpg"),
                        new SortedMediaFile(i, new File(mPhotos.get(i).path), false));
            }
        }
        return fileMap;
    }

    /**
     * Two-button prompt whose buttons forward to listeners set after construction; a button with
     * no listener set does nothing.
     */
    static class BlurTipDialog extends AppCompatDialog {

        View.OnClickListener blurListener;

        View.OnClickListener postListener;

        public BlurTipDialog(Context context) {
            super(context);

            setContentView(R.layout.view_blur_tip_dialog);

            findViewById(R.id.btn_blur).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (blurListener != null) {
                        blurListener.onClick(v);
                    }
                }
            });

            findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postListener != null) {
                        postListener.onClick(v);
                    }
                }
            });
        }

        /**
         * Returns the dialog so setters can be chained.
         */
        public BlurTipDialog setOnBlurClickListener(View.OnClickListener listener) {
            blurListener = listener;
            return this;
        }

        public BlurTipDialog setOnDirectPostClickListener(View.OnClickListener listener) {
            postListener = listener;
            return this;
        }
    }
}
