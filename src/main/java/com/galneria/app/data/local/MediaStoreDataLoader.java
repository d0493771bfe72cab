/*
 * Loads the device's images and/or videos from MediaStore on a background thread and groups them
 * into a list of albums for a loader-managed screen. loadInBackground runs queryImages and
 * queryVideos, which share the same combined, camera and type-specific AlbumEntry objects. It then
 * keeps only the non-empty ones in a fixed order, followed by per-folder image albums. The
 * lifecycle overrides deliver any cached list on start and reload when the observed MediaStore
 * tables report a change or nothing is cached. One shared content observer is registered on start
 * and removed on reset or abandon.
 */
package com.galneria.app.data.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.galneria.app.data.model.AlbumEntry;
import com.galneria.app.data.model.PhotoEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaStoreDataLoader extends AsyncTaskLoader<List<AlbumEntry>> {

    /**
     * Column order here does not affect reads, because each column is located by name with
     * getColumnIndexOrThrow, which throws if the provider lacks one.
     */
    private static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.ImageColumns.ORIENTATION};

    private static final String[] VIDEO_PROJECTION = new String[]{
            MediaStore.Video.Media._ID, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.VideoColumns.DURATION};

    /**
     * Prefix matched against each entry's DATA path to pick camera shots; the trailing slash keeps
     * a sibling folder such as ".../CameraRoll" from matching.
     */
    private static final String cameraFolder = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";

    /**
     * True once at least one MediaStore URI is observed; guards against registering the observer
     * again on repeated starts.
     */
    private boolean mObserverRegistered = false;
    /**
     * One observer serves both the image and video URIs, so a change in either marks the content
     * changed, and a single unregister call removes both registrations.
     */
    private final Loader.ForceLoadContentObserver mForceLoadContentObserver = new Loader.ForceLoadContentObserver();

    /**
     * Previous result handed back immediately on start; while it is null, onStartLoading always
     * forces a fresh query.
     */
    private List<AlbumEntry> mCached;
    private final boolean mQueryImage;
    private final boolean mQueryVideo;

    public MediaStoreDataLoader(Context context, boolean queryImage, boolean queryVideo) {
        super(context);
        this.mQueryImage = queryImage;
        this.mQueryVideo = queryVideo;
    }

    /**
     * Results are dropped once the loader is reset, and also while it is stopped, so a background
     * load finishing after onStopLoading reaches no client.
     */
    @Override
    public void deliverResult(List<AlbumEntry> data) {
        if (isReset()) {
            return;
        }
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        // Gives the client the previous list at once, so it has data while any refresh runs.
        if (mCached != null) {
            deliverResult(mCached);
        }
        // takeContentChanged also clears the pending-change flag, so a change noticed while
        // stopped triggers one reload here rather than one per later start.
        if (takeContentChanged() || mCached == null) {
            forceLoad();
        }
        registerContentObserver();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load before the cache is dropped; deliverResult also ignores late
        // results once isReset is true.
        onStopLoading();
        mCached = null;
        unregisterContentObserver();
    }

    @Override
    protected void onAbandon() {
        // The cached list is left as is, but MediaStore is no longer watched, so no further
        // reloads are triggered.
        super.onAbandon();
        unregisterContentObserver();
    }

    /**
     * Result order is: combined album, camera album, all-images, all-videos, then per-folder image
     * albums, each present only if it received an entry. With both flags false, both queries are
     * skipped and an empty list is returned. Example: images only, none under the camera folder,
     * gives [combined, all-images, folder albums...].
     */
    @Override
    public List<AlbumEntry> loadInBackground() {
        List<AlbumEntry> albums = new ArrayList<>();
        // Maps bucket id to its folder album so later images of the same folder join the existing
        // entry.
        HashMap<Integer, AlbumEntry> albumsMap = new HashMap<>();

        AlbumEntry allAlbum = new AlbumEntry();
        AlbumEntry cameraAlbum = new AlbumEntry();
        AlbumEntry allPhotosAlbum = new AlbumEntry();
        AlbumEntry allVideoAlbum = new AlbumEntry();
        // Folder albums in the order first seen. Because the query is newest-first, folder order
        // follows each folder's newest image: if folder B holds a shot newer than anything in
        // folder A, B is listed before A.
        List<AlbumEntry> photoAlbumSorted = new ArrayList<>();

        if (mQueryImage) {
            queryImages(allAlbum, cameraAlbum, allPhotosAlbum, photoAlbumSorted, albumsMap);
        }

        // Videos run after images, so when both are queried, the first flush of the combined and
        // camera albums comes from an image whenever one qualified, and videos only reach the
        // addPhoto calls.
        if (mQueryVideo) {
            queryVideos(allAlbum, cameraAlbum, allVideoAlbum);
        }

        addAlbum(albums, allAlbum);
        addAlbum(albums, cameraAlbum);
        addAlbum(albums, allPhotosAlbum);
        addAlbum(albums, allVideoAlbum);

        albums.addAll(photoAlbumSorted);
        return albums;
    }

    /**
     * An album object exists for every category from the start, so emptiness alone decides whether
     * a category appears in the result.
     */
    private static void addAlbum(List<AlbumEntry> albums, AlbumEntry album) {
        if (!album.isEmpty()) {
            albums.add(album);
        }
    }

    private void queryImages(AlbumEntry allAlbum, AlbumEntry cameraAlbum, AlbumEntry allPhotosAlbum, List<AlbumEntry> photoAlbumSorted, HashMap<Integer, AlbumEntry> albumsMap) {
        // Sorted newest first by DATE_TAKEN, so the first row reaching each album is its newest
        // image; there is no selection, so every external image row is read. A null cursor leaves
        // all albums untouched.
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            try {
                final int idColNum = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int bucketIdNum = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
                final int bucketNameColNum = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                final int dataColNum = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                final int dateTakenColNum = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
                final int orientationColNum = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColNum);
                    int bucketId = cursor.getInt(bucketIdNum);
                    String bucketName = cursor.getString(bucketNameColNum);
                    String path = cursor.getString(dataColNum);
                    long dateTaken = cursor.getLong(dateTakenColNum);
                    int orientation = cursor.getInt(orientationColNum);
                    // Rows without a file path are skipped and appear in no album, since camera
                    // matching depends on the path.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    PhotoEntry photoEntry = new PhotoEntry(bucketId, id, dateTaken, path, orientation, false, 0);

                    // The first image flushes the combined album with fixed id 0 and its label,
                    // and later images are only added. Ids 1 here and 2 in queryVideos mark the
                    // other type-wide albums, while folder albums use the MediaStore bucket id.
                    if (allAlbum.isEmpty()) {
                        allAlbum.flush(0, "照片/视频", photoEntry, false);
                    }
                    allAlbum.addPhoto(photoEntry);

                    if (allPhotosAlbum.isEmpty()) {
                        allPhotosAlbum.flush(1, "照片", photoEntry, false);
                    }
                    allPhotosAlbum.addPhoto(photoEntry);

                    // Camera images go only to the camera album, never to a folder album, so that
                    // folder is not listed twice. The camera album takes the bucket id and name of
                    // the first camera image seen, including images in subfolders under the
                    // prefix.
                    if (path.startsWith(cameraFolder)) {
                        if (cameraAlbum.isEmpty()) {
                            cameraAlbum.flush(bucketId, bucketName, photoEntry, false);
                        }
                        cameraAlbum.addPhoto(photoEntry);
                    } else {
                        AlbumEntry albumEntry = albumsMap.get(bucketId);
                        if (albumEntry == null) {
                            albumEntry = new AlbumEntry(bucketId, bucketName, photoEntry, false);
                            photoAlbumSorted.add(albumEntry);
                            albumsMap.put(bucketId, albumEntry);
                        }
                        albumEntry.addPhoto(photoEntry);
                    }
                }
            } finally {
                // Closed in finally so a missing column or a row read error does not leak the
                // cursor.
                cursor.close();
            }
        }
    }

    /**
     * Follows queryImages, but builds video entries with orientation 0 plus the duration column,
     * and feeds only the combined, all-videos and camera albums; videos outside the camera folder
     * get no folder album.
     */
    private void queryVideos(AlbumEntry allAlbum, AlbumEntry cameraAlbum, AlbumEntry allVideoAlbum) {
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            try {
                final int idColNum = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                final int bucketIdNum = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID);
                final int bucketNameColNum = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                final int dataColNum = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                final int dateTakenColNum = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
                final int durationColNum = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColNum);
                    int bucketId = cursor.getInt(bucketIdNum);
                    String bucketName = cursor.getString(bucketNameColNum);
                    String path = cursor.getString(dataColNum);
                    long dateTaken = cursor.getLong(dateTakenColNum);
                    long duration = cursor.getLong(durationColNum);

                    if (!TextUtils.isEmpty(path)) {
                        PhotoEntry photoEntry = new PhotoEntry(bucketId, id, dateTaken, path, 0, true, duration);

                        if (allAlbum.isEmpty()) {
                            allAlbum.flush(0, "照片/视频", photoEntry, true);
                        }
                        allAlbum.addPhoto(photoEntry);

                        if (allVideoAlbum.isEmpty()) {
                            allVideoAlbum.flush(2, "视频", photoEntry, true);
                        }
                        allVideoAlbum.addPhoto(photoEntry);

                        if (path.startsWith(cameraFolder)) {
                            if (cameraAlbum.isEmpty()) {
                                cameraAlbum.flush(bucketId, bucketName, photoEntry, true);
                            }
                            cameraAlbum.addPhoto(photoEntry);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Observes each queried URI without descendants (the false argument). With both flags off,
     * nothing is registered and the flag stays false, so the next start checks again.
     */
    private void registerContentObserver() {
        if (!mObserverRegistered) {
            ContentResolver cr = getContext().getContentResolver();
            if (mQueryImage) {
                cr.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        false, mForceLoadContentObserver);
                mObserverRegistered = true;
            }
            if (mQueryVideo) {
                cr.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        false, mForceLoadContentObserver);
                mObserverRegistered = true;
            }
        }
    }

    private void unregisterContentObserver() {
        if (mObserverRegistered) {
            // The flag is cleared first, so repeated reset or abandon calls skip a second
            // unregister.
            mObserverRegistered = false;

            getContext().getContentResolver().unregisterContentObserver(mForceLoadContentObserver);
        }
    }
}
