/*
 * Runs paid downloads of a status's media end to end against the local server, using the feed
 * helpers of the test base. Statuses are posted through DataManager and bought from the feed or
 * the image viewer through the download_status dialog. The files written to the external directory
 * are then compared byte for byte with what the server serves. The active network is set on the
 * shadowed ConnectivityManager and, once screens are open, announced with a CONNECTIVITY_ACTION
 * broadcast so that downloads pause and resume. The last test drives DownloadController directly
 * to count completions across a pause and resume.
 */
package com.galneria.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.model.DownloadTask;
import com.galneria.app.data.remote.entity.MediaEntity;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.ui.activities.ImageViewerActivity;
import com.galneria.app.ui.fragments.DownloadController;
import com.galneria.app.ui.fragments.FeedFragment;
import com.galneria.app.utils.MFileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import zlc.season.rxdownload2.entity.DownloadStatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying and downloading a status's media, and the network changes that pause and resume it. */
public class DownloadJobsTest extends FeedTestBase {

    private void network(int type) {
        // Only the shadow's active network changes here; callers send CONNECTIVITY_ACTION
        // afterwards when a running screen must react.
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Posts, as the signed-in user, a status whose media (seed files) can be bought for download. */
    private String postDownloadable(int price, int downloadPrice, String... files) {
        // Each file becomes a visible media of type 1 whose origin and thumbnail are the same seed
        // path on the server.
        List<MediaEntity> medias = new ArrayList<>();
        for (String file : files) {
            MediaEntity media = new MediaEntity();
            media.setMediaType(1);
            media.setOrigin("seed/" + file);
            media.setThumb("seed/" + file);
            media.setVisible(true);
            medias.add(media);
        }
        CreateStatusRequestRaw request = new CreateStatusRequestRaw();
        request.setText("可下载的图");
        request.setPrice(price);
        request.setDownload(true);
        request.setDownloadPrice(downloadPrice);
        request.setMedias(medias);
        // Blocks on the first answer of createStatus and returns the new id, so the status exists
        // before any feed is opened.
        return DataManager.getInstance(mContext).createStatus(request).toBlocking().first().getStatusId();
    }

    private void assertDownloaded(String... files) throws Exception {
        for (String file : files) {
            // Reads the server's copy over HTTP and the local copy under the same name;
            // try-with-resources closes the stream even when an assertion fails.
            try (InputStream served = new URL(sServer.getUrl() + "seed/" + file).openStream()) {
                assertArrayEquals(file, served.readAllBytes(), Files.readAllBytes(new File(MFileUtils.getExternalDirectory(), file).toPath()));
            }
        }
    }

    /** The image the download bar's pause/resume button shows. */
    private static int actionIcon(View bar) {
        // The shadow records which drawable resource built the image, so icons can be compared by
        // resource id.
        return shadowOf(((ImageView) bar.findViewById(R.id.btn_download_action)).getDrawable()).getCreatedFromResId();
    }

    private static void waitForDownloaded(FeedFragment feed) {
        // Polls the feed's download hint until it reads 下载成功, the text the first test then also
        // finds in the bar.
        waitFor("the downloads", () -> "下载成功".equals(((TextView) feed.getView().findViewById(R.id.tv_download_hint)).getText().toString()));
    }

    @Test
    public void aDownloadBoughtInTheFeedIsWrittenAndShownComplete() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        exchangeKeys();
        signIn("+8613800000001", "abc123");
        // The poster signs in and posts two images priced 20 with a download price of 30; the feed
        // is then opened for another seeded phone, which buys them.
        String statusId = postDownloadable(20, 30, "photo1.png", "photo3.png");
        FeedFragment feed = openMoment("+8613800000003");
        // Coins are read from the server before buying, so the exact charge can be checked
        // afterwards.
        int coins = serverCoins();

        row(feed, statusId).findViewById(R.id.tv_download_text).performClick();
        settle();
        View buy = dialog(feed.getChildFragmentManager(), "download_status").getView();
        // Not bought yet, so its price comes on top of the download's.
        assertTrue(visibleTexts(buy).containsAll(List.of("共2张图", "50", "账户余额：" + coins)));
        // Buying charges 20 + 30 = 50 in one step, after which the two files download.
        buy.findViewById(R.id.btn_buy_download).performClick();
        waitForDownloaded(feed);

        View bar = feed.getView().findViewById(R.id.download_container);
        ProgressBar progress = bar.findViewById(R.id.progress_bar_download);
        assertTrue(visibleTexts(bar).containsAll(List.of("下载成功", "已保存到相册")));
        assertEquals("下载队列(2/2)", ((TextView) bar.findViewById(R.id.tv_download_queue)).getText().toString());
        // The progress bar ends holding photo3.png's size in bytes, the last file, and equal to
        // its maximum.
        assertEquals(new File(MFileUtils.getExternalDirectory(), "photo3.png").length(), progress.getProgress());
        assertEquals(progress.getMax(), progress.getProgress());
        assertDownloaded("photo1.png", "photo3.png");
        // The row now shows one sale, and the server records both the status and its download as
        // bought.
        assertTrue(visibleTexts(row(feed, statusId)).containsAll(List.of("遮挡图片售价20棒棒糖，已售出1套", "1")));
        assertTrue(serverStatus(statusId).isBuy() && serverStatus(statusId).isBuyDownload());
        assertEquals(1, serverStatus(statusId).getDownloadCount());
        assertEquals(coins - 50, serverCoins());
        // One second after completion the download bar is no longer shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(bar.isShown());

        // Too few coins for the next one (its price and its download's).
        row(feed, "s2").findViewById(R.id.tv_download_text).performClick();
        settle();
        // s2's price plus its download price exceed the coins left, so the buy fails with a toast
        // and nothing is charged.
        dialog(feed.getChildFragmentManager(), "download_status").getView().findViewById(R.id.btn_buy_download).performClick();
        settle();
        assertEquals("余额不足，无法下载。", toast());
        assertFalse(serverStatus("s2").isBuyDownload());
        assertEquals(coins - 50, serverCoins());
    }

    @Test
    public void aDownloadBoughtInTheViewerIsBoughtByTheFeedThatOpenedIt() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        exchangeKeys();
        signIn("+8613800000003", "abc123");
        // A price of 0 and a download price of 40 make the download the only charge.
        String statusId = postDownloadable(0, 40, "photo3.png");
        // u2's other feed, of u1 whom u2 follows, has a status of u1 to download at this one's place.
        FeedFragment feed = openMoment("+8613800000002");
        int coins = serverCoins();
        row(feed, statusId).findViewById(R.id.iv_thumbnail).performClick();
        // next follows the started ImageViewerActivity, whose download button opens the same
        // dialog in the viewer's own fragment manager.
        ImageViewerActivity viewer = next(ImageViewerActivity.class);

        viewer.findViewById(R.id.btn_download).performClick();
        settle();
        dialog(viewer.getSupportFragmentManager(), "download_status").getView().findViewById(R.id.btn_buy_download).performClick();
        // Completion is awaited in the download bar of the feed that opened the viewer.
        waitForDownloaded(feed);

        assertDownloaded("photo3.png");
        assertTrue(serverStatus(statusId).isBuyDownload());
        // Charged 40 only, since the status itself was free.
        assertEquals(coins - 40, serverCoins());

        // Bought, it downloads from the viewer in that feed alone.
        row(feed, statusId).findViewById(R.id.iv_thumbnail).performClick();
        // The second download from the viewer needs no dialog because the download is already
        // bought.
        next(ImageViewerActivity.class).findViewById(R.id.btn_download).performClick();
        waitForDownloaded(feed);
        settle();
        // The other moment feed, at index 1 of the same MainActivity, must keep its download bar
        // hidden.
        FeedFragment followed = momentFeed((MainActivity) feed.getActivity(), 1);
        assertEquals(View.GONE, followed.getView().findViewById(R.id.download_container).getVisibility());
    }

    @Test
    public void networkChangesPauseAndResumeTheDownloadInTheFeed() throws Exception {
        // Bought on mobile data, the download waits for Wi-Fi.
        network(ConnectivityManager.TYPE_MOBILE);
        FeedFragment feed = openMoment("+8613800000002");
        View bar = feed.getView().findViewById(R.id.download_container);
        File directory = MFileUtils.getExternalDirectory();
        row(feed, "s2").findViewById(R.id.tv_download_text).performClick();
        settle();
        dialog(feed.getChildFragmentManager(), "download_status").getView().findViewById(R.id.btn_buy_download).performClick();
        settle();
        // Time enough for a download that was not held back to be written.
        Thread.sleep(300);
        settle();
        // On mobile data the bar shows the wait-for-Wi-Fi hint and the start icon, and the empty
        // directory shows that nothing was written.
        assertTrue(visibleTexts(bar).contains("有Wifi时将自动为您下载"));
        assertEquals(R.drawable.ic_feed_start_download, actionIcon(bar));
        assertArrayEquals(new String[0], directory.list());
        network(ConnectivityManager.TYPE_WIFI);
        // The broadcast makes the app see the Wi-Fi set just before, and s2's files photo2.png and
        // photo1.png then download.
        mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForDownloaded(feed);
        assertDownloaded("photo2.png", "photo1.png");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Every delete must succeed, so the existence check after the pause cannot pass on
        // leftover files.
        for (File file : directory.listFiles()) {
            assertTrue(file.delete());
        }

        // Wi-Fi lost while downloading pauses it, and Wi-Fi back resumes it.
        whileServerWaits(() -> {
            // Bought already, so it downloads at once.
            row(feed, "s2").findViewById(R.id.tv_download_text).performClick();
            // Already bought, the click starts the download with a toast instead of opening a
            // dialog.
            assertEquals("开始下载", toast());
            network(ConnectivityManager.TYPE_MOBILE);
            mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            settle();
            // Losing Wi-Fi mid-download pauses it with a toast and switches the action icon back
            // to start.
            assertEquals("Wifi断开，暂停下载", toast());
            assertEquals(R.drawable.ic_feed_start_download, actionIcon(bar));
        });
        settle();
        // Once the held answers are released, the paused task must still not have written
        // photo2.png.
        assertFalse(new File(directory, "photo2.png").exists());

        network(ConnectivityManager.TYPE_WIFI);
        mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForDownloaded(feed);
        // Wi-Fi coming back resumes the download with its own toast, and both files end complete.
        assertEquals("Wifi连接，恢复下载", toast());
        assertDownloaded("photo2.png", "photo1.png");
    }

    @Test
    public void downloadControllerCountsACompletionOnceAfterPauseAndResume() throws Exception {
        // Each completion is logged as count/total plus the sorted png names on disk at that
        // moment, so both the order and the timing of writes are checked.
        List<String> completions = new ArrayList<>();
        File directory = MFileUtils.getExternalDirectory();
        DownloadController controller = new DownloadController(mContext, new DownloadController.Callback() {
            @Override
            public void onDownloadComplete(int completedCount, int totalCount) {
                // What had been written when each completion was counted.
                completions.add(completedCount + "/" + totalCount + " " + new TreeSet<>(Arrays.asList(directory.list((d, name) -> name.endsWith(".png")))));
            }

            @Override
            public void onDownloadFailure(Throwable t) {
                completions.add("failed");
            }

            @Override
            public void onDownloadProgress(DownloadStatus downloadStatus) {
            }
        });
        // Two tasks for two seed avatars, named avatar1.png and avatar2.png.
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        tasks.add(new DownloadTask(0, sServer.getUrl() + "seed/avatar1.png", "avatar1.png"));
        tasks.add(new DownloadTask(0, sServer.getUrl() + "seed/avatar2.png", "avatar2.png"));
        controller.addDownloadTask(tasks);

        // start, pause and start again all run before the server answers, so the second start
        // resumes tasks that have not completed yet.
        whileServerWaits(() -> {
            controller.start();
            controller.pause();
            settle();
            controller.start();
        });
        // Waiting for two entries and then settling gives a duplicated third completion time to
        // arrive and break the equality below.
        waitFor("both completions", () -> completions.size() == 2);
        settle();

        // Exactly one completion per task, in order, each counted only after its file was on disk.
        assertEquals(List.of("1/2 [avatar1.png]", "2/2 [avatar1.png, avatar2.png]"), completions);
    }
}
