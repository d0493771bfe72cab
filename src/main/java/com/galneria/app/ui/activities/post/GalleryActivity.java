/*
 * The activity loads the albums through a loader, keeps the album in view in mPhotos and the picks
 * in mSelected, and a grid adapter draws mPhotos with each tile's place in mSelected. Taps go to
 * onPhotoClick, which either delivers at once in single mode or edits mSelected and relabels the
 * done button. deliver then sets a result or starts a post screen, depending on
 * getCallingActivity. The config is rebuilt from the extras newIntent writes, so both must use the
 * same keys, and a plain start also stores two server limits in the preferences.
 */
package com.galneria.app.ui.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.PostRepository;
import com.galneria.app.data.local.MediaStoreDataLoader;
import com.galneria.app.data.local.PreferencesHelper;
import com.galneria.app.data.model.AlbumEntry;
import com.galneria.app.data.model.PhotoEntry;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.StringUtils;
import com.galneria.app.widget.MTitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Picks photos or videos from the device's albums (MediaStoreDataLoader) within the limits of a
 * GalleryConfig. Started for a result, it returns the picks under "photos". Started plainly, as
 * the way into posting, it hands them on: no pick to a text post, a lone video to the video post,
 * anything else to the photo post.
 */
public class GalleryActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<AlbumEntry>> {

    /**
     * Extra keys shared by newIntent and onCreate; KEY_PHOTOS also carries the picks back in the
     * result.
     */
    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_SELECT_MODE = "select_mode";
    private static final String KEY_PHOTOS = "photos";

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    @BindView(R.id.rv_photos)
    RecyclerView mRvPhotos;

    @BindView(R.id.btn_album)
    TextView mBtnAlbum;

    @BindView(R.id.btn_done)
    TextView mBtnDone;

    /**
     * Rebuilt in onCreate from the intent extras, so it holds what the starter's config held.
     */
    private GalleryConfig mConfig;
    private final List<AlbumEntry> mAlbums = new ArrayList<>();
    /**
     * Position in mAlbums of the album shown, kept across reloads by onLoadFinished.
     */
    private int mAlbumIndex = 0;
    /**
     * The photos of the album in view.
     */
    private final List<PhotoEntry> mPhotos = new ArrayList<>();
    /**
     * The picks in the order they were made, which is the order they are handed on in.
     */
    private final ArrayList<PhotoEntry> mSelected = new ArrayList<>();
    private PhotoAdapter mAdapter;
    /**
     * Holds the settings requests; unsubscribed in onDestroy so their callbacks stop once the
     * screen is gone.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * Plain start: with no calling activity, deliver hands the picks on to a post screen instead
     * of returning them.
     */
    public static void start(Context context, GalleryConfig config) {
        context.startActivity(newIntent(context, config));
    }

    /**
     * Start for a result: deliver sees the calling activity and returns the picks under KEY_PHOTOS
     * with RESULT_OK.
     */
    public static void start(Activity activity, GalleryConfig config, int requestCode) {
        activity.startActivityForResult(newIntent(activity, config), requestCode);
    }

    /**
     * The config travels as extras, the two enums as serializables and the earlier picks as a
     * parcelable list.
     */
    private static Intent newIntent(Context context, GalleryConfig config) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(KEY_MEDIA_TYPE, config.getMediaType());
        intent.putExtra(KEY_SELECT_MODE, config.getSelectMode());
        intent.putParcelableArrayListExtra(KEY_PHOTOS, config.getDroppedPhotos());
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Binding must come before any use of the view fields below.
        ButterKnife.bind(this);
        mSubscriptions = new CompositeSubscription();

        Intent intent = getIntent();
        mConfig = new GalleryConfig.Builder()
                .withMediaType((GalleryConfig.MediaType) intent.getSerializableExtra(KEY_MEDIA_TYPE))
                .withSelectMode((GalleryConfig.SelectMode) intent.getSerializableExtra(KEY_SELECT_MODE))
                .withDroppedPhotos(intent.<PhotoEntry>getParcelableArrayListExtra(KEY_PHOTOS))
                .build();

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumDialog();
            }
        });

        // A single pick is made by the tap itself, so the earlier picks and the done button only
        // serve a multiple pick.
        if (mConfig.getSelectMode() == GalleryConfig.SelectMode.MULTIPLE) {
            // Copying the earlier picks into mSelected makes them start selected and count toward
            // both limits.
            mSelected.addAll(mConfig.getDroppedPhotos());
            mBtnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliver(mSelected);
                }
            });
            // Labels the button from the picks before anything is tapped.
            setupDoneUI();
        } else {
            mBtnDone.setVisibility(View.GONE);
        }

        // Four tiles per row.
        mRvPhotos.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new PhotoAdapter();
        mRvPhotos.setAdapter(mAdapter);

        // As the way into posting, it fetches the limits the post steps read from the
        // preferences: the video count checked here and the download price weight of
        // SetPriceActivity.
        if (getCallingActivity() == null) {
            loadPostSettings();
        }

        // Loader id 0: the loader manager calls onCreateLoader, then onLoadFinished with the
        // albums, and again when the loader delivers new data.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscriptions.unsubscribe();
    }

    /**
     * Two independent requests; each success writes one value into the preferences.
     */
    private void loadPostSettings() {
        final PreferencesHelper preferences = PreferencesHelper.getInstance(getApplicationContext());
        PostRepository postRepository = DataManager.getInstance(getApplicationContext());
        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The stored values, or their defaults, stay in use.
                throwable.printStackTrace();
            }
        };

        // onPhotoClick reads the stored video limit at each tap, so a tap made before this answer
        // arrives is checked against the value stored earlier.
        mSubscriptions.add(postRepository.getVideoLimitCount().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                preferences.putVideoLimit(count);
            }
        }, onError));

        mSubscriptions.add(postRepository.getDownloadWeight().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer weight) {
                preferences.putDownloadWeight(weight);
            }
        }, onError));
    }

    @Override
    public Loader<List<AlbumEntry>> onCreateLoader(int id, Bundle args) {
        // The first flag is false only for VIDEO and the second only for IMAGE, so MIXED sets
        // both.
        return new MediaStoreDataLoader(this,
                mConfig.getMediaType() != GalleryConfig.MediaType.VIDEO,
                mConfig.getMediaType() != GalleryConfig.MediaType.IMAGE);
    }

    @Override
    public void onLoadFinished(Loader<List<AlbumEntry>> loader, List<AlbumEntry> albums) {
        // The list is replaced wholesale on each load.
        mAlbums.clear();
        mAlbums.addAll(albums);
        // A reload after the media changed stays on the album in view while it still exists.
        showAlbum(mAlbumIndex < mAlbums.size() ? mAlbumIndex : 0);
    }

    @Override
    public void onLoaderReset(Loader<List<AlbumEntry>> loader) {
        mAlbums.clear();
    }

    /**
     * Fills mPhotos from the album at index, or empties it and shows the no-media label when index
     * is past the end; with no albums, onLoadFinished passes 0 and 0 < 0 fails, so that branch is
     * taken.
     */
    private void showAlbum(int index) {
        mAlbumIndex = index;
        mPhotos.clear();
        if (index < mAlbums.size()) {
            AlbumEntry album = mAlbums.get(index);
            mPhotos.addAll(album.photos);
            mBtnAlbum.setText(album.bucketName);
        } else {
            mBtnAlbum.setText("没有照片或视频");
        }
        // Whole-grid refresh, since every tile may have changed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Lists each album as its name and item count, such as "Camera (12)"; rows follow mAlbums
     * order, so row which shows album which. Does nothing before any album is loaded.
     */
    private void showAlbumDialog() {
        if (mAlbums.isEmpty()) {
            return;
        }
        String[] names = new String[mAlbums.size()];
        for (int i = 0; i < mAlbums.size(); i++) {
            names[i] = String.format("%s (%s)", mAlbums.get(i).bucketName, mAlbums.get(i).photos.size());
        }
        new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                .setTitle("选择相册")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlbum(which);
                    }
                })
                .show();
    }

    /**
     * With a video limit of 1 and one video picked, tapping a second video only shows the video
     * toast, while tapping a photo still adds it until nine items are picked.
     */
    private void onPhotoClick(PhotoEntry photo) {
        if (mConfig.getSelectMode() == GalleryConfig.SelectMode.SINGLE) {
            ArrayList<PhotoEntry> photos = new ArrayList<>();
            photos.add(photo);
            deliver(photos);
            return;
        }

        // A second tap drops the pick. A new pick must stay within MAX_COUNT items and within the
        // video limit the server sets.
        int index = indexOfSelected(photo);
        if (index >= 0) {
            mSelected.remove(index);
        } else if (mSelected.size() >= GalleryConfig.MAX_COUNT) {
            Toast.makeText(this, String.format("最多只能选择%s个照片或视频", GalleryConfig.MAX_COUNT), Toast.LENGTH_SHORT).show();
            return;
        } else if (photo.isVideo && countSelectedVideos() >= PreferencesHelper.getInstance(getApplicationContext()).getVideoLimit()) {
            Toast.makeText(this, String.format("最多只能选择%s个视频", PreferencesHelper.getInstance(getApplicationContext()).getVideoLimit()), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(photo);
        }
        // Every tile is rebound, since removing a pick shifts the number shown on each later pick.
        mAdapter.notifyDataSetChanged();
        setupDoneUI();
    }

    /**
     * Picks are matched by path, since the earlier picks come from another load.
     */
    private int indexOfSelected(PhotoEntry photo) {
        for (int i = 0; i < mSelected.size(); i++) {
            if (mSelected.get(i).path.equals(photo.path)) {
                return i;
            }
        }
        return -1;
    }

    private int countSelectedVideos() {
        int count = 0;
        for (PhotoEntry photo : mSelected) {
            if (photo.isVideo) {
                count++;
            }
        }
        return count;
    }

    /**
     * With no picks, a plain start labels the button for a text post, as deliver then starts
     * PostTextActivity; otherwise it shows the count against MAX_COUNT, so three picks give
     * "下一步(3/9)".
     */
    private void setupDoneUI() {
        if (mSelected.isEmpty() && getCallingActivity() == null) {
            mBtnDone.setText("发文字");
        } else {
            mBtnDone.setText(String.format("下一步(%s/%s)", mSelected.size(), GalleryConfig.MAX_COUNT));
        }
    }

    /**
     * The caller's result path comes first, and finish runs after every branch, so the gallery
     * closes after delivering. A lone video goes to PostVideoActivity by its path, but a video
     * with a photo goes to PostImageActivity.
     */
    private void deliver(ArrayList<PhotoEntry> photos) {
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(KEY_PHOTOS, photos));
        } else if (photos.isEmpty()) {
            PostTextActivity.start(this);
        } else if (photos.size() == 1 && photos.get(0).isVideo) {
            PostVideoActivity.start(this, photos.get(0).path);
        } else {
            PostImageActivity.start(this, photos);
        }
        finish();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_gallery_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            // Tiles are recycled, so every view state and the listener are set again on each bind.
            final PhotoEntry photo = mPhotos.get(position);
            holder.bind(photo);

            // A pick shows its place in the order, starting at 1.
            int index = indexOfSelected(photo);
            // In single mode mSelected stays empty, so index is always -1 and no tile is marked.
            holder.tvCheck.setVisibility(mConfig.getSelectMode() == GalleryConfig.SelectMode.MULTIPLE ? View.VISIBLE : View.GONE);
            holder.tvCheck.setSelected(index >= 0);
            holder.tvCheck.setText(index >= 0 ? String.valueOf(index + 1) : "");
            holder.viewShadow.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPhotoClick(photo);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPhotos.size();
        }
    }

    /**
     * One tile of adapter_gallery_photo, which AddBlurActivity shows its photos in too.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        View viewShadow;
        TextView tvCheck;
        TextView tvVideoDuration;

        /**
         * Looks the tile's views up once, so bind only fills them.
         */
        PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            viewShadow = itemView.findViewById(R.id.view_shadow);
            tvCheck = itemView.findViewById(R.id.tv_check);
            tvVideoDuration = itemView.findViewById(R.id.tv_video_duration);
        }

        /**
         * The duration label is hidden for photos, so a recycled video tile does not keep showing
         * its text.
         */
        void bind(PhotoEntry photo) {
            // Glide loads the file path and crops it to fill the view.
            Glide.with(itemView.getContext()).load(photo.path).centerCrop().into(ivPhoto);
            tvVideoDuration.setVisibility(photo.isVideo ? View.VISIBLE : View.GONE);
            if (photo.isVideo) {
                tvVideoDuration.setText(StringUtils.getFormatDuration(photo.duration));
            }
        }
    }
}
