package com.galneria.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galneria.app.data.DataManager;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.local.PreferencesHelper;
import com.galneria.app.data.model.LoginUserInfo;
import com.galneria.app.data.security.AES;
import com.galneria.app.ui.activities.LauncherActivity;
import com.galneria.standin.StandInServer;
import com.google.gson.Gson;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.Scheduler;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the stand-in API server, started in-process on a free
 * port for each test class, with the app's host settings pointed at it. Before each test the
 * app's process-wide singletons (preferences, account, event bus) start afresh, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
    protected static StandInServer sServer;
    /**
     * The app's background work (its requests run on Rx's schedulers) not yet done. Rx's schedulers
     * run it on one pool that counts each task until it has run, a task of a screen that was left
     * before it started included.
     */
    private static final AtomicInteger sPendingWork = new AtomicInteger();

    static {
        ExecutorService pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "app-background");
            thread.setDaemon(true);
            return thread;
        });
        Scheduler scheduler = Schedulers.from(task -> {
            sPendingWork.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    sPendingWork.decrementAndGet();
                }
            });
        });
        RxJavaHooks.setOnIOScheduler(io -> scheduler);
        RxJavaHooks.setOnNewThreadScheduler(newThread -> scheduler);
        RxJavaHooks.setOnComputationScheduler(computation -> scheduler);
    }

    protected Context mContext;
    protected PreferencesHelper mPreferences;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.start(0);
        System.setProperty("galneria.api.host", sServer.getUrl());
        System.setProperty("galneria.upload.host", "127.0.0.1:" + sServer.getPort());
        System.setProperty("galneria.web.host", sServer.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("galneria.api.host");
        System.clearProperty("galneria.upload.host");
        System.clearProperty("galneria.web.host");
    }

    @Before
    public void freshProcess() throws Exception {
        clearStatic(PreferencesHelper.class, "sInstance");
        clearStatic(AccountManager.class, "sInstance");
        clearStatic(EventBus.class, "defaultInstance");
        // ButterKnife's click debouncing is static too: a click whose re-enabling was still queued
        // when the last test ended would leave every bound click dead.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        mContext = RuntimeEnvironment.getApplication();
        mPreferences = PreferencesHelper.getInstance(mContext);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the splash screen until it has stored the keys that systemInfo sends. */
    protected void exchangeKeys() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        waitFor("the keys from systemInfo", () -> !mPreferences.getAuthKey().isEmpty());
    }

    /** Runs the splash screen until it has stored the server's keys and opened the home screen. */
    protected MainActivity launch() {
        exchangeKeys();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_TIME));
        return startedActivity(MainActivity.class);
    }

    /** Signs in by phone and password as LoginPresenter does, storing the user and the account. */
    protected void signIn(String phone, String password) throws Exception {
        DataManager dataManager = DataManager.getInstance(mContext);
        String user = AES.encrypt(new Gson().toJson(new LoginUserInfo.PhonePasswordUser(phone, password)),
                dataManager.getAESKey());
        dataManager.saveLoginUser(dataManager.login(user).toBlocking().first());
        dataManager.savePhoneAccount(phone);
        AccountManager.getInstance(mContext).update();
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Lets the main looper and the app's background work run until both are idle, for at most
     * ten seconds: a click's requests have come back and their results are shown.
     */
    protected static void settle() {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (sPendingWork.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates and shows the activity that the app started last, which must be of the given type. */
    protected static <T extends Activity> T startedActivity(Class<T> type) {
        return startedController(type).get();
    }

    /** The controller of the activity that the app started last, created and shown. */
    protected static <T extends Activity> ActivityController<T> startedController(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the steps while the stand-in server answers nothing: its requests wait until after. */
    protected static void whileServerWaits(Runnable steps) {
        synchronized (serverApi()) {
            steps.run();
        }
    }

    /** Runs the steps while each request to the stand-in server fails, as with no network. */
    protected static void whileServerFails(Runnable steps) {
        sServer.setFailing(true);
        try {
            steps.run();
        } finally {
            sServer.setFailing(false);
        }
    }

    /** The stand-in server's request handler, which holds its state and answers one at a time. */
    protected static Object serverApi() {
        try {
            Field api = sServer.getClass().getDeclaredField("mApi");
            api.setAccessible(true);
            return api.get(sServer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in's list of the given name (its seeded and added entries), which tests may change. */
    @SuppressWarnings("unchecked")
    protected static List<Object> serverList(String name) {
        try {
            Field store = serverApi().getClass().getDeclaredField("mStore");
            store.setAccessible(true);
            Object state = store.get(serverApi());
            Field list = state.getClass().getDeclaredField(name);
            list.setAccessible(true);
            return (List<Object>) list.get(state);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the views under root that are shown, in layout order. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
