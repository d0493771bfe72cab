/*
 * Drives the home screen's discover page, the search screen and JumpHandler under Robolectric,
 * using inherited helpers for launching, signing in, waiting on visible texts and following
 * started activities. The discover tests check that banners, the exclusive ad and hot users load,
 * and that the tag filter narrows the users. They also check that taps open the feed or web
 * screen, and that a page torn down early stays unfilled by late answers. The search test covers
 * results, the empty state and the stored history. The jump test maps each jump type to the screen
 * and extras it starts.
 */
package com.galneria.app.ui;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.data.remote.response.JumpResponse;
import com.galneria.app.ui.activities.FeedActivity;
import com.galneria.app.ui.activities.FollowsFansActivity;
import com.galneria.app.ui.activities.HotCertInstructionsActivity;
import com.galneria.app.ui.activities.JumpHandler;
import com.galneria.app.ui.activities.LauncherActivity;
import com.galneria.app.ui.activities.NotificationActivity;
import com.galneria.app.ui.activities.SearchActivity;
import com.galneria.app.ui.activities.WebViewActivity;
import com.galneria.app.ui.activities.cf.CrowdFundingCardsActivity;
import com.galneria.app.ui.activities.cf.CrowdFundingDetailActivity;
import com.galneria.app.ui.activities.cf.FundingItemOrderActivity;
import com.galneria.app.ui.activities.personal.PersonalPageActivity;
import com.galneria.app.ui.activities.wallet.WalletActivity;
import com.galneria.app.ui.fragments.NanpaCodeDialogFragment;
import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverTest extends StandInTestBase {

    /**
     * Launches first, then signs in with a seeded phone and password; the returned activity is the
     * one that hosts the discover page.
     */
    private MainActivity signedInHome() throws Exception {
        MainActivity home = launch();
        signIn("+8613800000002", "abc123");
        return home;
    }

    /**
     * Pops the oldest intent recorded by the shadowed application, or null when none is left, so
     * each call consumes one start.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void discoverShowsBannersTheAdAndHotUsersFiltersThemByTagAndJumps() throws Exception {
        MainActivity home = signedInHome();
        View root = home.getWindow().getDecorView();
        RecyclerView users = home.findViewById(R.id.rv_hot_users);
        waitFor("the hot users", () -> visibleTexts(root).containsAll(Arrays.asList("小鹿", "晴天")));
        RollPagerView banners = home.findViewById(R.id.view_pager);
        // The RollPagerView's first child is its inner ViewPager, whose adapter count tells how
        // many banners loaded; three are expected alongside a shown ad.
        ViewPager pager = (ViewPager) banners.getChildAt(0);
        View exclusive = home.findViewById(R.id.banner_image_view);
        waitFor("the banners and the ad", () -> pager.getAdapter().getCount() == 3 && exclusive.isShown());

        home.findViewById(R.id.btn_filter).performClick();
        RadioGroup options = Screens.dialog().findViewById(R.id.rg_filter_options);
        // The filter dialog offers five tag options; the fourth one, at index 3, is checked and
        // then confirmed.
        assertEquals(5, options.getChildCount());
        options.check(options.getChildAt(3).getId());
        Screens.dialog().findViewById(R.id.btn_filter_confirm).performClick();
        // The adapter also holds a header item, which is the single item in the next test, so a
        // count of 2 means one user row: 晴天 stays and 小鹿 is gone.
        waitFor("the users tagged 文艺", () -> users.getAdapter().getItemCount() == 2);
        assertTrue(visibleTexts(root).contains("晴天"));
        assertFalse(visibleTexts(root).contains("小鹿"));

        // Tapping the ad opens FeedActivity for status s2.
        exclusive.performClick();
        Intent feed = nextStarted();
        assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("s2", feed.getStringExtra("objectId"));
        // The third banner is selected, then tapped by dispatching a raw DOWN and UP pair at one
        // point, 50 ms apart, to the RollPagerView.
        pager.setCurrentItem(2);
        long now = SystemClock.uptimeMillis();
        banners.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banners.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        WebViewActivity web = startedActivity(WebViewActivity.class);
        // That banner's page is loaded from the local server's static/hotCert2 path, and the web
        // screen shows its title.
        assertEquals(sServer.getUrl() + "static/hotCert2/index.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(visibleTexts(web.getWindow().getDecorView()).contains("热门认证说明"));
    }

    @Test
    public void discoverLeftBeforeItsAnswersComeIsNotFilledByThem() {
        // Exchanges keys and lets the splash time pass without going through the launcher, so that
        // MainActivity can be started directly below.
        exchangeKeys();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_TIME));
        List<RecyclerView> users = new ArrayList<>();
        // The home screen is created and fully destroyed inside whileServerWaits, before its
        // requests are answered; settle afterwards lets the late answers arrive.
        whileServerWaits(() -> {
            ActivityController<MainActivity> home = startedController(MainActivity.class);
            users.add(home.get().findViewById(R.id.rv_hot_users));
            home.pause().stop().destroy();
        });
        settle();
        // The header alone.
        assertEquals(1, users.get(0).getAdapter().getItemCount());
    }

    @Test
    public void searchFindsUsersByNickAndKeepsShowsAndClearsTheHistory() throws Exception {
        MainActivity home = signedInHome();
        home.findViewById(R.id.btn_search).performClick();
        SearchActivity search = startedActivity(SearchActivity.class);
        View root = search.getWindow().getDecorView();
        EditText edit = search.findViewById(R.id.search_edit_frame);
        edit.setText("晴");
        // Each search is fired through the IME search action, as the keyboard would fire it, and
        // each becomes a history entry.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("two users", () -> visibleTexts(root).containsAll(Arrays.asList("晴天", "晴晴")));
        edit.setText("无此人");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A nick that matches nobody shows the empty-state text.
        waitFor("no user", () -> visibleTexts(root).contains("这里什么都没有"));
        search.findViewById(R.id.btn_cancel).performClick();
        // Cancel leaves the screen, and both queries are stored, oldest first.
        assertEquals(Arrays.asList("晴", "无此人"), mPreferences.getSearchHistories());

        home.findViewById(R.id.btn_search).performClick();
        SearchActivity again = startedActivity(SearchActivity.class);
        View history = again.findViewById(R.id.rv_search_history);
        // Each entry row shows its text and a × delete mark, and the clear-all row comes last.
        waitFor("the history", () -> visibleTexts(history).equals(Arrays.asList("晴", "×", "无此人", "×", "清除搜索记录")));
        // Child 2 is the third row, the clear-all one after the rows for 晴 and 无此人. Clicking it
        // empties the list both on screen and in the preferences.
        Screens.click(((RecyclerView) history).getChildAt(2));
        assertEquals(Collections.emptyList(), visibleTexts(history));
        assertEquals(Collections.emptyList(), mPreferences.getSearchHistories());
    }

    @Test
    public void jumpHandlerOpensTheScreenOfEachJumpType() {
        // A bare FragmentActivity, set up to resumed, is enough for JumpHandler to start
        // activities and show dialogs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each row holds the jump JSON, the expected activity, an extra key to check (or null) and
        // that extra's value. Gson's fromJson(String) parses leniently, so unquoted keys and
        // single quotes are accepted.
        Object[][] jumps = {
                {"{type:1,id:'s1'}", FeedActivity.class, "objectId", "s1"},
                {"{type:2,id:'week'}", FeedActivity.class, "type", 6},
                {"{type:4,id:'u3'}", PersonalPageActivity.class, "userId", "u3"},
                {"{type:5,web:{title:'t',url:'http://x/'}}", WebViewActivity.class, null, null},
                {"{type:6}", FollowsFansActivity.class, "flag", 1},
                {"{type:7}", WalletActivity.class, null, null},
                {"{type:8,web:{url:'http://x/h'}}", HotCertInstructionsActivity.class, "url", "http://x/h"},
                {"{type:12}", NotificationActivity.class, "type", 2},
                {"{type:21}", CrowdFundingCardsActivity.class, null, null},
                {"{type:22,id:'f1'}", CrowdFundingDetailActivity.class, null, null},
                {"{type:23,id:'o1'}", FundingItemOrderActivity.class, null, null},
        };
        for (Object[] jump : jumps) {
            JumpHandler.handleJump(activity, new Gson().fromJson((String) jump[0], JumpResponse.class));
            Intent intent = nextStarted();
            // The jump JSON serves as the assertion message, naming the row that failed.
            assertEquals((String) jump[0], ((Class<?>) jump[1]).getName(), intent.getComponent().getClassName());
            if (jump[2] != null) {
                // Extras are compared with equals on boxed values, so 6, 1 and 2 match only if
                // they were stored as int extras.
                assertEquals(jump[3], intent.getExtras().get((String) jump[2]));
            }
        }
        // Type 3 and a null jump start nothing. assertNull checks this because the table's intents
        // were all consumed by then.
        JumpHandler.handleJump(activity, new Gson().fromJson("{type:3}", JumpResponse.class));
        JumpHandler.handleJump(activity, null);
        assertNull(nextStarted());

        // Type 9 carries its details as a JSON string in info, and the handler shows them in a
        // dialog fragment rather than in an activity.
        JumpHandler.handleJump(activity, new Gson().fromJson(
                "{type:9,info:'{\"buyCode\":\"123456\",\"buyInfo\":\"deer_wx\",\"type\":\"wx\"}'}", JumpResponse.class));
        // The fragment is looked up by its tag "show_nanpa_cpde" once the fragment manager has
        // added it.
        waitFor("the code dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("show_nanpa_cpde") != null);
        NanpaCodeDialogFragment code = (NanpaCodeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("show_nanpa_cpde");
        assertTrue(visibleTexts(code.getView()).contains("deer_wx"));
    }
}
