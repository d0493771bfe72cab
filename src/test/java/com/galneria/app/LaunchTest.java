package com.galneria.app;

import android.support.v4.app.Fragment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.galneria.app.data.DataManager;
import com.galneria.app.ui.activities.LauncherActivity;
import com.galneria.app.ui.fragments.DiscoverFragment;
import com.galneria.app.utils.MFileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends StandInTestBase {

    @Test
    public void splashStoresTheKeysCopiesTheDataAndOpensHomeOnDiscover() {
        MainActivity home = launch();
        // launch() returns once the home screen is up, but the ad is stored separately, so the
        // test waits for it before checking; the second splash below relies on it being stored.
        waitFor("the launch ad", () -> !TextUtils.isEmpty(mPreferences.getLauncherAd()));

        assertEquals(16, DataManager.getInstance(mContext).getAESKey().length());
        // The server runs in the same process and reads the same clock, so the stored offset is
        // expected within one minute of zero.
        assertTrue(Math.abs(mPreferences.getTimeDiff()) < 60_000);
        assertTrue(mPreferences.getDataCopied());
        assertTrue(new File(MFileUtils.getInternalDataDirectory(), "city.json").length() > 0);
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(tab instanceof DiscoverFragment);
        assertTrue(visibleTexts(home.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("发现", "动态", "消息", "我的")));
        // The next launch shows the ad it stored.
        LauncherActivity next = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.iv_launcher).getVisibility());
    }

    @Test
    public void splashLeftAndResumedOpensHomeOnceAndLeftByBackOpensNothing() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<LauncherActivity> resumed = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Leaving and resuming before the delay has run out must not queue a second start; idling
        // for SPLASH_TIME then lets the delayed start fire.
        resumed.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_TIME));
        assertEquals(MainActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so null here shows the home screen
        // was started only once.
        assertNull(application.getNextStartedActivity());

        // This splash is destroyed before its delay ends, so idling afterwards must start nothing.
        Robolectric.buildActivity(LauncherActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_TIME));
        assertNull(application.getNextStartedActivity());
    }
}
