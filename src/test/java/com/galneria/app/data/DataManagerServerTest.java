package com.galneria.app.data;

import android.os.Looper;

import com.galneria.app.StandInTestBase;
import com.galneria.app.data.model.LoginUserInfo;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.entity.MediaEntity;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.data.security.AES;
import com.galneria.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DataManager against the stand-in server, in-process on a free port: the chain every job rests
 * on, from the key exchange through sign-in to posting.
 */
public class DataManagerServerTest extends StandInTestBase {
    private DataManager mDataManager;

    @Before
    public void setUp() {
        // The base class's @Before runs first and clears the preferences and account singletons,
        // so this instance reads fresh state.
        mDataManager = DataManager.getInstance(mContext);
    }

    private static <T> Throwable errorOf(Observable<T> observable) {
        // Blocks until the observable ends and returns its first error; an observable that
        // completes without one makes get(0) throw, so this is only for calls expected to fail.
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        return subscriber.getOnErrorEvents().get(0);
    }

    @Test
    public void keysFromSystemInfoSignLaterCalls() throws Exception {
        // No auth key is stored before the exchange, so the server refuses the call with
        // AuthTokenError.
        assertEquals("AuthTokenError", ((APIException) errorOf(mDataManager.getUserTags())).code());

        exchangeKeys();

        assertEquals(16, mDataManager.getAESKey().length());
        assertTrue(Math.abs(mPreferences.getTimeDiff()) < 60_000);
        // The same call succeeds once the keys are stored, and returns the seeded tags.
        assertTrue(mDataManager.getUserTags().toBlocking().first().contains("运动"));
    }

    @Test
    public void signInSavesTheUserAndAWrongPasswordReachesTheCallerAsAPIException() throws Exception {
        exchangeKeys();
        // Built and encrypted with the AES key as signIn does, so only the password differs from a
        // good login.
        String wrong = AES.encrypt(new Gson().toJson(new LoginUserInfo.PhonePasswordUser("+8613800000002", "wrong1")), mDataManager.getAESKey());

        APIException error = (APIException) errorOf(mDataManager.login(wrong));
        // A failed attempt does not stop a later correct sign-in on the same phone.
        signIn("+8613800000002", "abc123");

        assertEquals("UserPasswordError", error.code());
        assertEquals("u2", mDataManager.getUserId());
        assertEquals("阿杰", mDataManager.getUser(null).toBlocking().first().getNick());
    }

    @Test
    public void statusWithAnUploadedImageIsCreatedAndListedInTheFeeds() throws Exception {
        exchangeKeys();
        signIn("+8613800000002", "abc123");
        File image = new File(mContext.getCacheDir(), "post.png");
        // The image comes from the server's seed files, so the upload carries a real PNG.
        try (InputStream in = new URL(sServer.getUrl() + "seed/photo3.png").openStream()) {
            Files.copy(in, image.toPath());
        }
        TestSubscriber<Boolean> upload = new TestSubscriber<>();
        // The upload goes to the upload host set in startServer, which is this same server.
        mDataManager.uploadSingleFile2QiNiu(1, image, "u2/post.png").subscribe(upload);
        // The upload SDK answers on the main looper.
        for (int i = 0; i < 500 && upload.getOnNextEvents().isEmpty(); i++) {
            // Each pass drains the main looper and sleeps 10 ms, so the wait gives up after about
            // five seconds and leaves the assertion to fail.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        MediaEntity media = new MediaEntity();
        media.setMediaType(1);
        // The uploaded key is used as both origin and thumb; once listed, origin is a full URL
        // that serves the same bytes.
        media.setOrigin("u2/post.png");
        media.setThumb("u2/post.png");
        media.setVisible(true);
        CreateStatusRequestRaw request = new CreateStatusRequestRaw();
        request.setText("山顶的日出");
        request.setMedias(Collections.singletonList(media));

        StatusResponse created = mDataManager.createStatus(request).toBlocking().first();
        List<StatusResponse> mine = mDataManager.getStatusesByUser("u2", "0", 20).toBlocking().first().getData();
        List<StatusResponse> recommended = mDataManager.getStatusesByRecommend("0", 20).toBlocking().first().getData();

        assertEquals(Collections.singletonList(true), upload.getOnNextEvents());
        assertTrue(created.isAuthor());
        // The first entry of the user's list is expected to be the status just created.
        assertEquals(created.getStatusId(), mine.get(0).getStatusId());
        assertEquals("山顶的日出", recommended.get(0).getText());
        try (InputStream served = new URL(recommended.get(0).getMedias().get(0).getOrigin()).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void singleUploadThatTheStoreRefusesEmitsFalse() throws Exception {
        exchangeKeys();
        signIn("+8613800000002", "abc123");
        File image = new File(mContext.getCacheDir(), "refused.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // Another store, which did not sign the token this server gives.
        StandInServer otherStore = StandInServer.start(0);
        System.setProperty("galneria.upload.host", "127.0.0.1:" + otherStore.getPort());
        TestSubscriber<Boolean> upload = new TestSubscriber<>();
        try {
            mDataManager.uploadSingleFile2QiNiu(1, image, "u2/refused.png").subscribe(upload);
            for (int i = 0; i < 500 && upload.getOnNextEvents().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            // Restored in finally, so later tests upload to sServer even when this one fails.
            System.setProperty("galneria.upload.host", "127.0.0.1:" + sServer.getPort());
            otherStore.stop();
        }

        // A refused upload emits false instead of an error.
        assertEquals(Collections.singletonList(false), upload.getOnNextEvents());
    }

    @Test
    public void buyingAPaidStatusTakesItsPriceOnceAndOpensItsHiddenImage() throws Exception {
        exchangeKeys();
        signIn("+8613800000002", "abc123");
        int coins = mDataManager.getWalletInformation().toBlocking().first().getCoin();
        StatusResponse before = mDataManager.getStatusById("s2").toBlocking().first().get(0);

        // The second buy fails with AlreadyBuyStatusError, and the coins drop by the price only
        // once.
        StatusResponse bought = mDataManager.buyStatus("s2", null).toBlocking().first();
        APIException again = (APIException) errorOf(mDataManager.buyStatus("s2", null));

        // Before buying, the second image's origin ends in -blur; after, it is the seed image's
        // real URL.
        assertTrue(before.getMedias().get(1).getOrigin().endsWith("-blur"));
        assertTrue(bought.isBuy());
        assertEquals(sServer.getUrl() + "seed/photo1.png", bought.getMedias().get(1).getOrigin());
        assertEquals(coins - before.getPrice(), mDataManager.getWalletInformation().toBlocking().first().getCoin());
        assertEquals("AlreadyBuyStatusError", again.code());
    }
}
