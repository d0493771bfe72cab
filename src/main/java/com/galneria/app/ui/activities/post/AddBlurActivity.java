/*
 * Shows a grid of the post's photos, taken from the media keys in the intent, leaving out videos
 * and sorting by each file's sort id. A tap on a cell toggles that photo's key in mBlurKeys and
 * redraws the grid. On next, the chosen photos are turned into mosaic JPEGs on an io thread. Back
 * on the main thread, putMosaic writes each mosaic into the file map and the request read from
 * PostEventKeeper. Then SetPriceActivity starts and this screen finishes.
 */
package com.galneria.app.ui.activities.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.model.SortedMediaFile;
import com.galneria.app.data.remote.entity.MediaEntity;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.MFileNameUtils;
import com.galneria.app.utils.MFileUtils;
import com.galneria.app.widget.MTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The mosaic step of a paid photo post, over the post kept in PostEventKeeper. The photos tapped
 * here get a mosaic copy that is uploaded with the post as the photo's thumbnail, and the photo
 * itself is shown only to buyers. Then the post goes on to the price step.
 */
public class AddBlurActivity extends BaseActivity {

    /**
     * Intent extra for the media keys; each key is looked up in the kept file map.
     */
    private static final String KEY_MEDIA_KEYS = "media_keys";
    /**
     * The longer side of a photo is cut into this many mosaic tiles.
     */
    private static final int MOSAIC_TILES = 24;
    /**
     * Photos are read at most this large on their longer side.
     */
    private static final int MAX_SIDE = 1080;

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    @BindView(R.id.rv_photos)
    RecyclerView mRvPhotos;

    @BindView(R.id.btn_next)
    TextView mBtnNext;

    private CommonRepository mCommonRepository;
    /**
     * Read from PostEventKeeper in onCreate. Every key in mPhotoKeys and mBlurKeys finds its file
     * here, and putMosaic adds the mosaic entries to it.
     */
    private HashMap<String, SortedMediaFile> mFileMap;
    /**
     * The upload names of the post's photos, in the post's order.
     */
    private final List<String> mPhotoKeys = new ArrayList<>();
    /**
     * The photo keys picked for a mosaic, in tap order. A key appears at most once, because a tap
     * removes it if present and adds it only if absent.
     */
    private final List<String> mBlurKeys = new ArrayList<>();
    /**
     * The mosaic job, unsubscribed in onDestroy so that a late result never starts the next step
     * from a destroyed screen.
     */
    private Subscription mSubscription;

    public static void start(Context context, ArrayList<String> mediaKeys) {
        Intent starter = new Intent(context, AddBlurActivity.class);
        starter.putStringArrayListExtra(KEY_MEDIA_KEYS, mediaKeys);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_blur);
        ButterKnife.bind(this);

        mCommonRepository = DataManager.getInstance(getApplicationContext());
        mFileMap = PostEventKeeper.getFileMapFromMemory();

        // Videos take no mosaic, so only the photos are offered.
        for (String key : getIntent().getStringArrayListExtra(KEY_MEDIA_KEYS)) {
            // isVideo on each looked-up file decides, and a video key is left out here.
            if (!mFileMap.get(key).isVideo()) {
                mPhotoKeys.add(key);
            }
        }
        // Sorting by ascending sort id puts the grid in the post's order; the int is boxed so that
        // Integer.compareTo can be used.
        Collections.sort(mPhotoKeys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return Integer.valueOf(mFileMap.get(o1).getSortId()).compareTo(mFileMap.get(o2).getSortId());
            }
        });

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRvPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        mRvPhotos.setAdapter(new BlurAdapter());

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBlur();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    private void addBlur() {
        // Disabled until the mosaics are made, so they are made once.
        mBtnNext.setEnabled(false);
        // The list is copied, so the io thread walks a fixed list of keys. With no photo chosen
        // the list is empty, toList emits an empty list and the post goes straight to the price
        // step.
        mSubscription = Observable.from(new ArrayList<>(mBlurKeys))
                .map(new Func1<String, File>() {
                    @Override
                    public File call(String key) {
                        try {
                            // Runs on the io thread. Exceptions.propagate wraps the checked
                            // IOException so that the stream ends in the error callback.
                            return createMosaicFile(mFileMap.get(key).getFile());
                        } catch (IOException e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<File>>() {
                    @Override
                    public void call(List<File> mosaicFiles) {
                        // The mosaics come in the order of the copied keys, so index i pairs each
                        // file with the key at i in mBlurKeys.
                        for (int i = 0; i < mosaicFiles.size(); i++) {
                            putMosaic(mBlurKeys.get(i), mosaicFiles.get(i));
                        }
                        SetPriceActivity.start(AddBlurActivity.this);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(AddBlurActivity.this, "添加马赛克失败", Toast.LENGTH_SHORT).show();
                        // Re-enabled only on failure, so that the user can try again.
                        mBtnNext.setEnabled(true);
                    }
                });
    }

    /**
     * The mosaic goes into the kept file map under its own upload name, and the photo's entry in
     * the kept request shows it as the thumbnail and is no longer visible before buying.
     */
    private void putMosaic(String key, File mosaicFile) {
        // The mosaic entry keeps the photo's sort id. It is keyed by the mosaic's file name, the
        // same name the media entry gets as its thumb.
        mFileMap.put(mosaicFile.getName(), new SortedMediaFile(mFileMap.get(key).getSortId(), mosaicFile, false));
        for (MediaEntity media : PostEventKeeper.getParamsFromMemory().getMedias()) {
            // Every media entry whose origin is this photo's key is changed, if there is more than
            // one.
            if (key.equals(media.getOrigin())) {
                media.setThumb(mosaicFile.getName());
                media.setVisible(false);
            }
        }
    }

    /**
     * Shrinks the photo to one pixel a tile and blows it up again without filtering, so each tile
     * takes one colour, and writes the result as a JPEG to the image cache.
     */
    private File createMosaicFile(File source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        options.inSampleSize = 1;
        // Example: for a 4000 by 3000 photo, 4000/1 and 4000/2 are both above 1080, so
        // inSampleSize ends at 4 and the photo decodes to about 1000 by 750. If the bounds can't
        // be read they are -1, so the loop stops at 1 and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot read " + source);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For the 1000 by 750 example, tile is 1000/24 = 41, so the small bitmap is 24 by 18 and
        // each tile comes out about 41 pixels square. The max with 1 keeps tile and the small
        // sizes from reaching 0 for tiny photos.
        int tile = Math.max(1, Math.max(width, height) / MOSAIC_TILES);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / tile), Math.max(1, height / tile), true);
        // Filtering on the shrink blends each tile's pixels into one colour, and no filtering on
        // the way back up keeps the tile edges hard.
        Bitmap mosaic = Bitmap.createScaledBitmap(small, width, height, false);

        // The name is built from the user id and the .jpg extension, and putMosaic uses it as both
        // the map key and the thumb name.
        File mosaicFile = new File(MFileUtils.getImageCacheDirectory(),
                MFileNameUtils.createImageFileName(mCommonRepository.getUserId(), ".jpg"));
        FileOutputStream outputStream = new FileOutputStream(mosaicFile);
        // finally closes the stream even if compress throws.
        try {
            mosaic.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } finally {
            outputStream.close();
        }
        return mosaicFile;
    }

    /**
     * Reuses GalleryActivity's photo holder and cell layout. Whether a photo is chosen drives the
     * check text, the check's selected state and the shadow.
     */
    private class BlurAdapter extends RecyclerView.Adapter<GalleryActivity.PhotoViewHolder> {

        @Override
        public GalleryActivity.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GalleryActivity.PhotoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_gallery_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(GalleryActivity.PhotoViewHolder holder, int position) {
            final String key = mPhotoKeys.get(position);
            boolean blur = mBlurKeys.contains(key);
            Glide.with(AddBlurActivity.this).load(mFileMap.get(key).getFile()).centerCrop().into(holder.ivPhoto);
            holder.tvCheck.setSelected(blur);
            holder.tvCheck.setText(blur ? "马赛克" : "");
            holder.viewShadow.setVisibility(blur ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the key was not chosen, so one tap toggles it.
                    // notifyDataSetChanged then rebinds every cell with the new state.
                    if (!mBlurKeys.remove(key)) {
                        mBlurKeys.add(key);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPhotoKeys.size();
        }
    }
}
