/*
 * Drives the posting screens end to end against the server held in sServer. Each test seeds camera
 * files through addMedia into the in-memory MediaProvider that deviceWithMediaOnWifi registers,
 * signs in, walks the gallery, post, viewer, mention, mosaic and price screens by clicking views,
 * then runs UploadService by hand through runUploadService. It then checks toasts, screen texts
 * and the statuses the server returns. mMediaCount orders seeded media by taken time.
 * mUploadEvents collects the UploadEvents posted while a test has registered this object on the
 * default EventBus. Screens started for a result are paired with startedForResult and finishInto,
 * which hand the child's result to its parent.
 */
package com.galneria.app.ui.activities.post;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.event.UploadEvent;
import com.galneria.app.data.model.PhotoEntry;
import com.galneria.app.data.model.UploadKey;
import com.galneria.app.data.model.UploadTask;
import com.galneria.app.data.remote.entity.StatusMediaEntity;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.service.UploadService;
import com.galneria.app.ui.activities.LauncherActivity;
import com.galneria.app.ui.activities.LocalImageViewerActivity;
import com.galneria.app.utils.MFileUtils;
import com.galneria.standin.StandInServer;

import net.ypresto.androidtranscoder.MediaTranscoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The posting jobs, run as a user runs them against the stand-in server: text, photos (with the
 * viewer, mentions, mosaic and price of a hot user), video, and an upload the store refuses; then
 * the rules they rest on. The device's media are real files in the camera folder, listed by a
 * media store provider as MediaStoreDataLoader queries it.
 */
public class PostJobsTest extends StandInTestBase {
    /**
     * Statuses read back for HOT_USER are under u1, and those for PLAIN_USER are under u2. Only
     * the first is offered the mosaic and price steps in these tests.
     */
    private static final String HOT_USER = "+8613800000001";
    private static final String PLAIN_USER = "+8613800000002";

    /** The device's media store: a table each for images and videos, with MediaStore's columns. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so the media rows exist
            // only as long as this provider does.
            mDb = SQLiteDatabase.create(null);
            // The table names match the second path segment of the MediaStore image and video
            // URIs, which query and insert use as the table name.
            for (String table : new String[]{"images", "video"}) {
                // duration is set only for video rows by addMedia; image rows leave it null.
                mDb.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, bucket_id INTEGER,"
                        + " bucket_display_name TEXT, _data TEXT, datetaken INTEGER, orientation INTEGER, duration INTEGER)");
            }
            return true;
        }

        /** content://media/external/images/media and content://media/external/video/media. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return mDb.query(uri.getPathSegments().get(1), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI, as a real media store returns.
            return ContentUris.withAppendedId(uri, mDb.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Counts the media added so far, so each new file's taken time is one millisecond later than
     * the last.
     */
    private int mMediaCount;
    /**
     * Filled by onUploadEvent and cleared between batches in
     * uploadServiceStopsAtTheFirstFailureAndReportsItOnce.
     */
    private final List<UploadEvent> mUploadEvents = new ArrayList<>();

    @Before
    public void deviceWithMediaOnWifi() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Wi-Fi is the default, so posts are sent without the mobile-data prompt; only
        // offWifiThePostWaitsForConsentAndWithoutNetworkItIsDropped changes it.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** The active network, of a ConnectivityManager type, or none for -1. */
    private void setNetwork(int type) {
        // A negative type sets the active network to null. Any other type sets a connected
        // NetworkInfo of that type.
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Subscribe
    public void onUploadEvent(UploadEvent event) {
        // Events are only recorded after EventBus.getDefault().register(this) is called in a test.
        mUploadEvents.add(event);
    }

    /** Puts a file in the camera folder and in the media store, newer than those before it. */
    private File addMedia(String name, InputStream content, boolean video) throws Exception {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File file = new File(camera, name);
        // REPLACE_EXISTING lets a test add a file under a name already in the camera folder.
        Files.copy(content, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // The bucket id is the camera folder path's hashCode, so every seeded file falls in one
        // album named Camera.
        values.put(MediaStore.MediaColumns.BUCKET_ID, camera.getAbsolutePath().hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera");
        // The first file gets 1_500_000_000_000 and the next ones 1_500_000_000_001 and so on. A
        // later addMedia call is therefore always newer, which fixes the gallery's newest-first
        // order.
        values.put(MediaStore.MediaColumns.DATE_TAKEN, 1_500_000_000_000L + mMediaCount++);
        if (video) {
            // 1000 ms matches the one-second clip and the metadata addVideo registers.
            values.put(MediaStore.MediaColumns.DURATION, 1000);
        }
        mContext.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** A photo of the server's seed files, taken with the camera. */
    private File addPhoto(String seedName) throws Exception {
        // Seed files are fetched over HTTP from the server's seed/ path, and the bytes are written
        // to the camera folder.
        try (InputStream in = new URL(sServer.getUrl() + "seed/" + seedName).openStream()) {
            return addMedia(seedName, in, false);
        }
    }

    /**
     * The test clip (H.264, 160 x 120, 1 s), taken with the camera. Robolectric decodes no video,
     * so its metadata and the frame in its middle are given to the media retriever.
     */
    private File addVideo(String name) throws Exception {
        File clip;
        try (InputStream in = PostJobsTest.class.getResourceAsStream("/media/clip.mp4")) {
            clip = addMedia(name, in, true);
        }
        String path = clip.getAbsolutePath();
        // Duration and size are given in the units MediaMetadataRetriever uses: milliseconds and
        // pixels.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        // The frame time is in microseconds: 500_000 µs is 0.5 s, the middle of the 1000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(path, 500_000, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        return clip;
    }

    /** Home as the given user, on the Mine tab once it has loaded the user. */
    private MainActivity homeOnMine(String phone) throws Exception {
        MainActivity home = launch();
        signIn(phone, "abc123");
        home.findViewById(R.id.tab_mine).performClick();
        // The post button is looked up on each check because it may not exist until the Mine tab
        // has drawn the signed-in user.
        waitFor("the user on the Mine tab", () -> home.findViewById(R.id.btn_post_status) != null
                && home.findViewById(R.id.btn_post_status).isEnabled());
        return home;
    }

    /** Taps "post" on the Mine tab and waits for the gallery to show the device's media. */
    private static GalleryActivity openGallery(MainActivity home, int mediaCount) {
        home.findViewById(R.id.btn_post_status).performClick();
        GalleryActivity gallery = startedActivity(GalleryActivity.class);
        // The album button's text must be non-empty and the grid must hold exactly mediaCount
        // children. With no media, mediaCount is 0 and only the album name is awaited.
        waitFor("the albums", () -> ((TextView) gallery.findViewById(R.id.btn_album)).length() > 0
                && ((RecyclerView) gallery.findViewById(R.id.rv_photos)).getChildCount() == mediaCount);
        return gallery;
    }

    /** Creates and shows the activity that parent started last, for a result, as the given type. */
    private static <T extends Activity> T startedForResult(Activity parent, Class<T> type) {
        // Takes the next started intent off the queue, so each call consumes one start and fails
        // if the type differs.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The calling activity is set before setup, so the child sees itself as started for a
        // result.
        shadowOf(controller.get()).setCallingActivity(parent.getComponentName());
        return controller.setup().get();
    }

    /** Hands the result that child finished with to parent, which started it for a result. */
    private static void finishInto(Activity child, Activity parent) {
        // Fails at once if the child has not called finish, since no result would be delivered
        // otherwise.
        assertTrue(child.isFinishing());
        // The child's own intent stands as the request. Its result code and data are replayed into
        // the parent's onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling runs whatever the parent posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickItem(Activity activity, int listId, int position) {
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling after the click lets the selection's posted updates, such as the done button's
        // count, take effect before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the followed user of that nick in the mention picker that the post screen opens. */
    private static void mention(Activity post, String nick) {
        post.findViewById(R.id.btn_at).performClick();
        PostAtActivity at = startedForResult(post, PostAtActivity.class);
        RecyclerView users = at.findViewById(R.id.rv_users);
        waitFor("the followed users", () -> users.getChildCount() > 0);
        // Every visible row whose texts include the nick is clicked, so a nick shown twice would
        // be toggled twice.
        for (int i = 0; i < users.getChildCount(); i++) {
            if (visibleTexts(users.getChildAt(i)).contains(nick)) {
                users.getChildAt(i).performClick();
            }
        }
        // The title action confirms the picks and finishes the picker, which finishInto checks.
        at.findViewById(R.id.tv_title_action).performClick();
        finishInto(at, post);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the upload service that the app started, as the system would, and waits for the outcome. */
    private void runUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records startService, so the test waits for the recorded intent and
        // runs the service itself.
        waitFor("the upload service", () -> shadowOf(app).peekNextStartedService() != null);
        // handleIntent runs the IntentService's work on the test thread, so the upload has
        // finished when this returns.
        Robolectric.buildIntentService(UploadService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }

    private void waitForToast() {
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    private List<StatusResponse> statusesOf(String userId) {
        // Reads the first page, of up to 20 statuses, from cursor "0"; index 0 is the newest.
        return DataManager.getInstance(mContext).getStatusesByUser(userId, "0", 20).toBlocking().first().getData();
    }

    /** The texts of the user's statuses on the server (kept for the whole test class), newest first. */
    private List<String> textsOf(String userId) {
        List<String> texts = new ArrayList<>();
        for (StatusResponse status : statusesOf(userId)) {
            texts.add(status.getText());
        }
        return texts;
    }

    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // A missing key makes the URL stream throw, which
            // uploadServiceStopsAtTheFirstFailureAndReportsItOnce relies on.
            return in.readAllBytes();
        }
    }

    @Test
    public void textPostIsCreatedAndListedAsTheUsers() throws Exception {
        MainActivity home = homeOnMine(PLAIN_USER);
        // With no media seeded, the gallery's done button reads as a text-post action and opens
        // PostTextActivity.
        GalleryActivity gallery = openGallery(home, 0);
        String done = text(gallery, R.id.btn_done);
        gallery.findViewById(R.id.btn_done).performClick();
        PostTextActivity post = startedActivity(PostTextActivity.class);
        EditText edit = post.findViewById(R.id.edit_text_view);
        edit.setText("今");
        // Typing one character and then clearing it gives the watcher an edit that ends empty, the
        // state the send button is checked in.
        edit.setText("");
        boolean emptySendable = post.findViewById(R.id.btn_post).isEnabled();
        edit.setText("今天天气真好");
        post.findViewById(R.id.btn_post).performClick();
        waitForToast();

        assertEquals("发文字", done);
        assertFalse(emptySendable);
        // The counter shows the six characters typed out of a limit of 150.
        assertEquals("6/150", text(post, R.id.tv_counter));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // After sending, the home screen is back with the Mine tab still selected.
        assertTrue(home.findViewById(R.id.tab_mine).isSelected());
        StatusResponse status = statusesOf("u2").get(0);
        assertEquals("今天天气真好", status.getText());
        assertTrue(status.getMedias().isEmpty());
    }

    @Test
    public void paidPhotoPostOfAHotUserGoesUpWithItsMosaicAndShowsInTheFeed() throws Exception {
        File photo1 = addPhoto("photo1.png");
        addPhoto("photo2.png");
        File photo3 = addPhoto("photo3.png");
        MainActivity home = homeOnMine(HOT_USER);
        // Following u2 puts that user in the mention picker's list of followed users.
        DataManager.getInstance(mContext).follow("u2").toBlocking().first();
        EventBus.getDefault().register(this);

        // Newest first: photo3, photo2, photo1; all three picked.
        GalleryActivity gallery = openGallery(home, 3);
        // Newest first, so clicks at 0, 1 and 2 pick photo3, photo2 and photo1 in that order, and
        // the done button shows 3 of 9.
        for (int i = 0; i < 3; i++) {
            clickItem(gallery, R.id.rv_photos, i);
        }
        String picked = text(gallery, R.id.btn_done);
        gallery.findViewById(R.id.btn_done).performClick();
        PostImageActivity post = startedActivity(PostImageActivity.class);

        // The viewer on the first pick deletes it, then replaces the one now shown (photo2) by photo3.
        clickItem(post, R.id.rv_thumbnails, 0);
        LocalImageViewerActivity viewer = startedForResult(post, LocalImageViewerActivity.class);
        viewer.findViewById(R.id.iv_title_action).performClick();
        viewer.findViewById(R.id.btn_replace).performClick();
        GalleryActivity single = startedForResult(viewer, GalleryActivity.class);
        // The single-pick gallery lists the same three photos; position 0 is photo3.
        waitFor("the albums", () -> ((RecyclerView) single.findViewById(R.id.rv_photos)).getChildCount() == 3);
        clickItem(single, R.id.rv_photos, 0);
        // The results go back up the chain: the gallery's pick to the viewer, then the viewer's
        // list to the post screen on back.
        finishInto(single, viewer);
        viewer.onBackPressed();
        finishInto(viewer, post);

        ((EditText) post.findViewById(R.id.edit_text_view)).setText("海边的两张照片");
        mention(post, "阿杰");
        String ats = text(post, R.id.tv_ats);

        // A hot user is offered the mosaic step, which blurs the second photo, then the price.
        post.findViewById(R.id.btn_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_blur).performClick();
        AddBlurActivity blur = startedActivity(AddBlurActivity.class);
        // Two photos remain after the viewer edits: photo3 and photo1.
        waitFor("the photos to blur", () -> ((RecyclerView) blur.findViewById(R.id.rv_photos)).getChildCount() == 2);
        // Position 1 is photo1, which is marked for the mosaic.
        clickItem(blur, R.id.rv_photos, 1);
        blur.findViewById(R.id.btn_next).performClick();
        // The price screen starts later than the click, so the test waits until a start has been
        // recorded before taking it.
        waitFor("the price step", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        SetPriceActivity price = startedActivity(SetPriceActivity.class);
        EditText unlock = price.findViewById(R.id.unlock_edit_text_view);
        // An unlock price of 0 keeps the button disabled; 50 enables it.
        unlock.setText("0");
        boolean freeSendable = price.findViewById(R.id.btn_post).isEnabled();
        unlock.setText("50");
        price.findViewById(R.id.btn_post).performClick();

        runUploadService();
        // The hint is read right after the service has run and before the toast, while the post
        // bar still shows the uploading state.
        String uploading = text(home, R.id.tv_post_hint);
        waitForToast();

        assertEquals("下一步(3/9)", picked);
        assertEquals("@阿杰", ats);
        assertFalse(freeSendable);
        assertEquals("上传中", uploading);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.post_container).getVisibility());
        // Three files went up (two photos and the mosaic), with progress over all of them.
        assertEquals(UploadEvent.SUCCESS, mUploadEvents.get(mUploadEvents.size() - 1).getMessage());
        assertEquals(1.0f, mUploadEvents.get(mUploadEvents.size() - 2).getProgress(), 0.0f);

        StatusResponse status = statusesOf("u1").get(0);
        assertEquals("海边的两张照片", status.getText());
        assertEquals(50, status.getPrice());
        // The download price defaults to twice the unlock price here: 50 × 2 = 100.
        assertEquals(100, status.getDownloadPrice());
        assertEquals("u2", status.getAtList().get(0).getUserId());
        List<StatusMediaEntity> medias = status.getMedias();
        assertEquals(2, medias.size());
        // The medias keep post order: photo3 first, unblurred and visible, then photo1, hidden.
        assertArrayEquals(Files.readAllBytes(photo3.toPath()), served(medias.get(0).getOrigin()));
        assertTrue(medias.get(0).isVisible());
        assertArrayEquals(Files.readAllBytes(photo1.toPath()), served(medias.get(1).getOrigin()));
        assertFalse(medias.get(1).isVisible());
        // The blurred photo's thumbnail has its own URL, and the server serves bytes under it.
        assertFalse(medias.get(1).getThumb().equals(medias.get(1).getOrigin()));
        assertTrue(served(medias.get(1).getThumb()).length > 0);

        home.findViewById(R.id.tab_moment).performClick();
        // The Moment tab's feed must show a text containing the post's words.
        waitFor("the post in the feed", () -> visibleTexts(home.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("海边的两张照片")));
    }

    @Test
    public void viewerWhoseLastPhotoIsDeletedReturnsNone() throws Exception {
        ArrayList<PhotoEntry> photos = new ArrayList<>();
        photos.add(new PhotoEntry(0, 1, 0, addPhoto("photo1.png").getAbsolutePath(), 0, false, 0));
        LocalImageViewerActivity viewer = Robolectric.buildActivity(LocalImageViewerActivity.class,
                new Intent().putParcelableArrayListExtra("photos", photos)).setup().get();
        // Deleting the only photo finishes the viewer and returns an empty list.
        viewer.findViewById(R.id.iv_title_action).performClick();
        assertTrue(viewer.isFinishing());
        assertTrue(shadowOf(viewer).getResultIntent().getParcelableArrayListExtra("photos").isEmpty());
    }

    @Test
    public void videoPostIsCompressedUploadedAndCreated() throws Exception {
        // The clip is added before the photo, so the photo is newest at position 0 and the clip
        // sits at position 1.
        File clip = addVideo("clip.mp4");
        addPhoto("photo1.png");
        MainActivity home = homeOnMine(PLAIN_USER);
        GalleryActivity gallery = openGallery(home, 2);
        clickItem(gallery, R.id.rv_photos, 1);
        List<String> galleryTexts = visibleTexts(gallery.getWindow().getDecorView());
        gallery.findViewById(R.id.btn_done).performClick();
        PostVideoActivity post = startedActivity(PostVideoActivity.class);
        // The thumbnail view gets a controller only once the thumbnail is ready.
        waitFor("the thumbnail", () -> ((SimpleDraweeView) post.findViewById(R.id.iv_video_thumbnail)).hasController());
        ((EditText) post.findViewById(R.id.edit_text_view)).setText("一秒钟的视频");
        mention(post, "小鹿");
        post.findViewById(R.id.btn_post).performClick();
        // The hint is read before the service runs, while the video is still being compressed.
        String compressing = text(home, R.id.tv_post_hint);
        runUploadService();
        waitForToast();

        // The gallery tile shows the 1000 ms duration as 00:01, and the done button counts one
        // pick.
        assertTrue(galleryTexts.containsAll(Arrays.asList("00:01", "下一步(1/9)")));
        assertEquals("压缩中", compressing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        StatusResponse status = statusesOf("u2").get(0);
        assertEquals("一秒钟的视频", status.getText());
        assertEquals("u1", status.getAtList().get(0).getUserId());
        StatusMediaEntity video = status.getMedias().get(0);
        assertEquals(2, video.getMediaType());
        // The clip's 1000 ms duration is kept on the created status.
        assertEquals(1000L, video.getDuration());
        // The served original matches the clip's bytes as they were written to the camera folder.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), served(video.getOrigin()));
        // The store cut the thumbnail from the video under the name the app gave it.
        assertTrue(served(video.getThumb()).length > 0);
    }

    @Test
    public void uploadRefusedByTheStoreReportsFailureAndCreatesNoStatus() throws Exception {
        addPhoto("photo1.png");
        addPhoto("photo2.png");
        MainActivity home = homeOnMine(PLAIN_USER);
        GalleryActivity gallery = openGallery(home, 2);
        // Picking two photos by position gives a two-photo post.
        clickItem(gallery, R.id.rv_photos, 0);
        clickItem(gallery, R.id.rv_photos, 1);
        gallery.findViewById(R.id.btn_done).performClick();
        PostImageActivity post = startedActivity(PostImageActivity.class);
        ((EditText) post.findViewById(R.id.edit_text_view)).setText("发不出去的照片");
        // For this user, btn_next sends at once: no mosaic dialog or price step is opened before
        // the service runs.
        post.findViewById(R.id.btn_next).performClick();
        // The files go to another store, which did not sign the tokens this server gave.
        StandInServer otherStore = StandInServer.start(0);
        // galneria.upload.host is pointed at the other server, so files go where the tokens from
        // sServer are not valid.
        System.setProperty("galneria.upload.host", "127.0.0.1:" + otherStore.getPort());
        try {
            runUploadService();
            waitForToast();
        } finally {
            // The property is restored in finally, so later tests upload to sServer again even if
            // this one fails.
            System.setProperty("galneria.upload.host", "127.0.0.1:" + sServer.getPort());
            otherStore.stop();
        }

        assertEquals("未知错误,上传失败", ShadowToast.getTextOfLatestToast());
        // Exactly one toast: the failure is reported once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.GONE, home.findViewById(R.id.post_container).getVisibility());
        // The refused post's text must not be among u2's statuses.
        assertFalse(textsOf("u2").contains("发不出去的照片"));
    }

    // ---- the rules the jobs rest on ----

    /** Posts a text from the text screen, as the gallery opens it with no pick. */
    private static void postText(String text) {
        // Built with no extras, the screen matches the one the gallery opens when nothing is
        // picked.
        PostTextActivity post = Robolectric.buildActivity(PostTextActivity.class).setup().get();
        ((EditText) post.findViewById(R.id.edit_text_view)).setText(text);
        post.findViewById(R.id.btn_post).performClick();
        // Idling after the click runs the posted send path, so a dialog or toast is ready for the
        // caller to read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offWifiThePostWaitsForConsentAndWithoutNetworkItIsDropped() throws Exception {
        homeOnMine(PLAIN_USER);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the post asks for consent in an AlertDialog instead of sending.
        postText("先不发");
        AlertDialog declined = (AlertDialog) ShadowDialog.getLatestDialog();
        String question = ((TextView) declined.findViewById(android.R.id.message)).getText().toString();
        // The negative button declines, and nothing is sent for that text.
        declined.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        postText("用流量发");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast();
        String sent = ShadowToast.getTextOfLatestToast();
        setNetwork(-1);
        postText("没有网络");
        // The toast is read right after postText with no wait, so the no-network message appears
        // without a server round trip.
        String dropped = ShadowToast.getTextOfLatestToast();
        // Wi-Fi is restored for the rest of the test.
        setNetwork(ConnectivityManager.TYPE_WIFI);

        assertEquals("当前网络非Wifi环境，确定发送吗？", question);
        assertEquals("上传成功", sent);
        assertEquals("当前没有网络，无法发送状态", dropped);
        List<String> texts = textsOf("u2");
        assertEquals("用流量发", texts.get(0));
        // Only the post accepted on mobile data reaches the server; the declined and offline ones
        // do not.
        assertFalse(texts.contains("先不发") || texts.contains("没有网络"));
    }

    @Test
    public void galleryKeepsItsCountsAndThePhotoPostNeedsAPick() throws Exception {
        for (String seed : new String[]{"photo1.png", "photo2.png", "photo3.png", "avatar1.png",
                "avatar2.png", "avatar3.png", "banner1.png"}) {
            addPhoto(seed);
        }
        for (int i = 0; i < 4; i++) {
            addVideo("clip" + i + ".mp4");
        }
        MainActivity home = homeOnMine(PLAIN_USER);
        // Photos first (their query comes first), then the four videos at 7 to 10.
        GalleryActivity gallery = openGallery(home, 11);
        // Photos hold positions 0 to 6 and the videos 7 to 10. Of the four video clicks, the
        // fourth is refused by the three-video limit.
        for (int i = 7; i < 11; i++) {
            clickItem(gallery, R.id.rv_photos, i);
        }
        String videoLimit = ShadowToast.getTextOfLatestToast();
        // Three videos plus photos at 0 to 5 make nine picks. The click at 6 would be the tenth
        // and is refused, which leaves the count at 9/9.
        for (int i = 0; i < 7; i++) {
            clickItem(gallery, R.id.rv_photos, i);
        }
        String countLimit = ShadowToast.getTextOfLatestToast();
        String picked = text(gallery, R.id.btn_done);
        // Clicking position 7 again unpicks the first video: 9 − 1 = 8.
        clickItem(gallery, R.id.rv_photos, 7);
        String unpicked = text(gallery, R.id.btn_done);
        gallery.findViewById(R.id.btn_done).performClick();
        PostImageActivity post = startedActivity(PostImageActivity.class);
        RecyclerView thumbnails = post.findViewById(R.id.rv_thumbnails);
        // The picks and the add tile.
        int shown = thumbnails.getAdapter().getItemCount();
        // Each pass long-presses the first tile and confirms the delete, until only the add tile
        // is left.
        while (thumbnails.getAdapter().getItemCount() > 1) {
            thumbnails.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With no picks left, next shows the toast instead of starting a screen.
        post.findViewById(R.id.btn_next).performClick();

        assertEquals("最多只能选择3个视频", videoLimit);
        assertEquals("最多只能选择9个照片或视频", countLimit);
        assertEquals("下一步(9/9)", picked);
        assertEquals("下一步(8/9)", unpicked);
        // Eight picks plus the add tile make nine adapter items.
        assertEquals(8 + 1, shown);
        assertEquals("请至少选择一个图片或视频。", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
    }

    @Test
    public void priceStepNeedsAValidUnlockAndDownloadPrice() {
        SetPriceActivity price = Robolectric.buildActivity(SetPriceActivity.class).setup().get();
        EditText unlock = price.findViewById(R.id.unlock_edit_text_view);
        EditText download = price.findViewById(R.id.download_edit_text_view);
        View send = price.findViewById(R.id.btn_post);
        List<Boolean> sendable = new ArrayList<>();
        // Unlock 0 gives a disabled button and 50 an enabled one, the first two entries of
        // sendable.
        for (String value : new String[]{"0", "50"}) {
            unlock.setText(value);
            sendable.add(send.isEnabled());
        }
        // With unlock at 50, the download field follows to 100 and the hint reads 0.5 yuan, which
        // is 50 / 100.
        String followed = download.getText().toString();
        String hint = text(price, R.id.tv_unlock_amount_hint);
        // Focusing the download field before editing it makes the values below count as the user's
        // own.
        download.requestFocus();
        // An empty download price disables sending, the third entry.
        download.setText("");
        sendable.add(send.isEnabled());
        download.setText("150");
        // Once 150 is typed, a new unlock of 60 leaves the download at 150 and sending is enabled,
        // the fourth entry.
        unlock.setText("60");
        sendable.add(send.isEnabled());
        String kept = download.getText().toString();
        // Clearing the unlock price disables sending, the fifth entry.
        unlock.setText("");
        sendable.add(send.isEnabled());
        // Without an unlock price, a new download price does not make it sendable either.
        download.setText("151");
        sendable.add(send.isEnabled());

        assertEquals(Arrays.asList(false, true, false, true, false, false), sendable);
        assertEquals("100", followed);
        assertEquals("相当于人民币0.5元", hint);
        assertEquals("150", kept);
    }

    @Test
    public void videoWhoseCompressionFailsGoesUpUncompressed() throws Exception {
        File clip = addVideo("clip.mp4");
        MainActivity home = homeOnMine(PLAIN_USER);
        // The compressor can't write where the compressed videos go.
        File videoCache = MFileUtils.getVideoCacheDirectory();
        // Deleting the video cache directory and creating a plain file at its path means
        // compressed output cannot be written there.
        videoCache.delete();
        videoCache.createNewFile();
        // Started with the clip's path directly, without the gallery.
        PostVideoActivity.start(home, clip.getAbsolutePath());
        PostVideoActivity post = startedActivity(PostVideoActivity.class);
        waitFor("the thumbnail", () -> ((SimpleDraweeView) post.findViewById(R.id.iv_video_thumbnail)).hasController());
        post.findViewById(R.id.btn_post).performClick();
        waitForToast();
        // The first toast announces that compression failed and the original will be uploaded.
        String compressionFailed = ShadowToast.getTextOfLatestToast();
        runUploadService();
        // Waits for the success text itself, since an earlier toast is already present.
        waitFor("the post", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("压缩失败，将上传原视频文件", compressionFailed);
        // The uploaded original is byte for byte the uncompressed clip.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), served(statusesOf("u2").get(0).getMedias().get(0).getOrigin()));
    }

    @Test
    public void videoPostIsSendableOnceItsThumbnailIsSavedEvenWhenNoneCanBeCut() throws Exception {
        // A file that no frame can be cut from, as from a video the device can't read.
        File broken = addMedia("broken.mp4", new ByteArrayInputStream(new byte[16]), true);
        ActivityController<PostVideoActivity> controller = Robolectric.buildActivity(PostVideoActivity.class,
                new Intent(mContext, PostVideoActivity.class).putExtra("video_path", broken.getAbsolutePath())).create();
        View send = controller.get().findViewById(R.id.btn_post);
        boolean sendableAtOnce = send.isEnabled();
        controller.start().resume().visible();
        // settle lets the thumbnail be saved and the button be enabled.
        settle();
        boolean sendableOnceSaved = send.isEnabled();
        // Sending from this screen starts MainActivity, which is the next recorded start.
        send.performClick();

        assertFalse(sendableAtOnce);
        assertTrue(sendableOnceSaved);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoPostIsDroppedQuietlyWhenTheHomeScreenIsRemadeWhileItIsCompressedOrAsksForTokens() throws Exception {
        File clip = addVideo("clip.mp4");
        // Keys are exchanged first so the launcher and the sign-in that follow are accepted.
        exchangeKeys();
        // Idling for SPLASH_TIME lets the launcher move on and start MainActivity, which
        // startedController takes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_TIME));
        ActivityController<MainActivity> home = startedController(MainActivity.class);
        signIn(PLAIN_USER, "abc123");
        // The toast count is recorded here so the end can check that no toast was added.
        int toasts = ShadowToast.shownToastCount();
        // Turned while the compressor is at work: its one thread is held until the screen is made
        // again, so it reports to a fragment that is gone.
        Field executor = MediaTranscoder.class.getDeclaredField("mExecutor");
        executor.setAccessible(true);
        // The transcoder's executor is read through reflection on its singleton so the test can
        // queue work on it.
        ExecutorService compressor = (ExecutorService) executor.get(MediaTranscoder.getInstance());
        CountDownLatch held = new CountDownLatch(1);
        // The queued task blocks on the latch, so the compression submitted after it waits behind
        // it.
        compressor.submit(() -> {
            held.await();
            return null;
        });
        try {
            PostVideoActivity.start(home.get(), clip.getAbsolutePath());
            PostVideoActivity post = startedActivity(PostVideoActivity.class);
            waitFor("the thumbnail", () -> ((SimpleDraweeView) post.findViewById(R.id.iv_video_thumbnail)).hasController());
            post.findViewById(R.id.btn_post).performClick();
            // recreate makes the home screen again while compression is held.
            home.recreate();
        } finally {
            // The latch is released in finally, so the executor is never left blocked.
            held.countDown();
        }
        // Submitting a no-op and waiting on its Future returns only after the earlier tasks have
        // run, given the executor's one thread.
        compressor.submit(() -> null).get();
        settle();

        // Turned while the upload's tokens are on their way: they come to a fragment that is gone.
        mPreferences.putVideoCompressConfig(false);
        PostVideoActivity.start(home.get(), clip.getAbsolutePath());
        PostVideoActivity again = startedActivity(PostVideoActivity.class);
        waitFor("the thumbnail", () -> ((SimpleDraweeView) again.findViewById(R.id.iv_video_thumbnail)).hasController());
        whileServerWaits(() -> {
            again.findViewById(R.id.btn_post).performClick();
            home.recreate();
        });
        settle();

        // No toast was added and no upload service was started for either dropped post.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    @Test
    public void localViewerKeepsOnePlayerWhenTheSurfaceComesAgainAndPassesOverAVideoItCannotOpen() throws Exception {
        String clip = addVideo("clip.mp4").getAbsolutePath();
        // The path with .gone added is never created, and the player shadow is told to throw when
        // it is set as a source.
        String gone = new File(clip + ".gone").getAbsolutePath();
        // MediaInfo(1000, 0) gives the clip a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("setDataSource failed"));
        List<MediaPlayer> players = new ArrayList<>();
        // As on a device, a call in the wrong state throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Each player made is recorded so the count per page can be checked.
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        ArrayList<PhotoEntry> videos = new ArrayList<>();
        for (String path : new String[]{clip, gone}) {
            // Both entries are marked as videos of 1000 ms, one at the clip and one at the missing
            // path.
            videos.add(new PhotoEntry(0, 0, 0, path, 0, true, 1000));
        }
        LocalImageViewerActivity viewer = Robolectric.buildActivity(LocalImageViewerActivity.class,
                new Intent(mContext, LocalImageViewerActivity.class).putParcelableArrayListExtra("photos", videos)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        List<ShadowSurfaceView.FakeSurfaceHolder> holders = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            // Building each page's fragment gives access to its SurfaceView, whose fake holder
            // drives the surface callbacks.
            SurfaceView surface = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.video_view);
            holders.add(shadowOf(surface).getFakeSurfaceHolder());
        }
        // The surfaces come, the first page's goes with the app to the background and comes back.
        surface(holders.get(0), true);
        surface(holders.get(1), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying and creating page 0's surface again must not make a second player for that
        // page.
        surface(holders.get(0), false);
        surface(holders.get(0), true);
        shadowOf(Looper.getMainLooper()).idle();

        // One player a page, and the clip's plays on.
        assertEquals(2, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    /** Tells the holder's callbacks that its surface was created, or destroyed. */
    private static void surface(ShadowSurfaceView.FakeSurfaceHolder holder, boolean created) {
        // The callbacks are copied first, so a callback that registers or removes callbacks cannot
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    @Test
    public void uploadServiceStopsAtTheFirstFailureAndReportsItOnce() throws Exception {
        exchangeKeys();
        signIn(PLAIN_USER, "abc123");
        // Registering here makes onUploadEvent collect every event of both batches.
        EventBus.getDefault().register(this);
        File photo = addPhoto("photo1.png");
        List<UploadKey> keys = Arrays.asList(new UploadKey("a.jpg"), new UploadKey("b.jpg"), new UploadKey("c.jpg"));
        // Returns a map from each key's name to its token, as the tasks below look them up.
        Map<String, String> tokens = DataManager.getInstance(mContext).createQiNiuToken(1, keys).toBlocking().first();

        // Both go up, with progress over the whole batch.
        upload(new UploadTask(0, photo, "a.jpg", tokens.get("a.jpg")), new UploadTask(1, photo, "b.jpg", tokens.get("b.jpg")));
        // The first batch's events are copied before the list is cleared for the second.
        List<UploadEvent> whole = new ArrayList<>(mUploadEvents);
        mUploadEvents.clear();
        // A refused token ends the batch there: the file after it is not sent.
        upload(new UploadTask(0, photo, "c.jpg", "standin:forged:e30"), new UploadTask(1, photo, "c.jpg", tokens.get("c.jpg")));

        assertEquals(UploadEvent.START, whole.get(0).getMessage());
        assertEquals(UploadEvent.SUCCESS, whole.get(whole.size() - 1).getMessage());
        // Between START and SUCCESS, every event is PROGRESS and never goes back: each value is at
        // least the one before it.
        float last = 0;
        for (UploadEvent event : whole.subList(1, whole.size() - 1)) {
            assertEquals(UploadEvent.PROGRESS, event.getMessage());
            assertTrue(event.getProgress() >= last);
            last = event.getProgress();
        }
        // Some event falls between 0 and 0.5, the share reached while the first of the two files
        // is going up.
        assertTrue(whole.stream().anyMatch(e -> e.getProgress() > 0 && e.getProgress() <= 0.5f));
        assertEquals(1.0f, last, 0.0f);
        // The second file is stored under its key and serves the photo's bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served(sServer.getUrl() + "b.jpg"));
        assertEquals(UploadEvent.START, mUploadEvents.get(0).getMessage());
        // The refused batch posts exactly one FAILURE, with the message checked next, and no
        // SUCCESS.
        assertEquals(1, mUploadEvents.stream().filter(e -> e.getMessage() == UploadEvent.FAILURE).count());
        assertEquals("未知错误", mUploadEvents.get(mUploadEvents.size() - 1).getThrowable().getMessage());
        assertFalse(mUploadEvents.stream().anyMatch(e -> e.getMessage() == UploadEvent.SUCCESS));
        // A 404 from the server makes the URL stream throw FileNotFoundException, so reaching fail
        // means c.jpg was stored.
        try {
            served(sServer.getUrl() + "c.jpg");
            fail("c.jpg was stored");
        } catch (FileNotFoundException expected) {
            // 404: nothing under that key.
        }
    }

    private void upload(UploadTask... tasks) {
        // The list is copied into an ArrayList before it is handed to startUpload.
        UploadService.startUpload(mContext, new ArrayList<>(Arrays.asList(tasks)));
        runUploadService();
        // The wait treats any message above PROGRESS as the end of the batch, which covers both
        // SUCCESS and FAILURE here.
        waitFor("the end of the batch", () -> !mUploadEvents.isEmpty()
                && mUploadEvents.get(mUploadEvents.size() - 1).getMessage() > UploadEvent.PROGRESS);
    }
}
