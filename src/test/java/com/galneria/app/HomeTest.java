/*
 * Drives the app under Robolectric against the in-process server sServer. homeSignedIn exchanges
 * keys, signs in, skips the splash delay and takes the MainActivity it starts. shownTab and
 * openSettings navigate by clicking real views. Each test then checks the visible fragment, the
 * next started activity, the toast text, or what the account and preferences hold afterwards. The
 * type and clickForToast helpers are shared with LoginTest.
 */
package com.galneria.app;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.galneria.app.data.DataManager;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.event.ChangeHomeTabEvent;
import com.galneria.app.ui.activities.BindPhoneActivity;
import com.galneria.app.ui.activities.LauncherActivity;
import com.galneria.app.ui.activities.login.LoginActivity;
import com.galneria.app.ui.activities.personal.SettingsActivity;
import com.galneria.app.ui.fragments.DiscoverFragment;
import com.galneria.app.ui.fragments.MessageFragment;
import com.galneria.app.ui.fragments.MomentFragment;
import com.galneria.app.ui.fragments.MyFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.time.Duration;

import static com.galneria.app.LoginTest.clickForToast;
import static com.galneria.app.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's tabs, and the account jobs of the Settings screen: bind phone and log out. */
public class HomeTest extends StandInTestBase {

    /** The home screen after the splash, with the user signed in by phone and password. */
    private MainActivity homeSignedIn(String phone) throws Exception {
        // Keys are exchanged before the sign-in request runs.
        exchangeKeys();
        signIn(phone, "abc123");
        // Advancing the paused main looper by SPLASH_TIME runs the launcher's delayed step, which
        // starts the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_TIME));
        return startedActivity(MainActivity.class);
    }

    private static Fragment shownTab(MainActivity home) {
        // Idling first runs pending fragment transactions, so visibility reflects the last click
        // or event. The method returns the first visible fragment, or null when none is visible.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static SettingsActivity openSettings(MainActivity home) {
        home.findViewById(R.id.tab_mine).performClick();
        Fragment mine = shownTab(home);
        // Settings opens from the action text in the Mine tab's title bar, found inside that
        // fragment's own view.
        mine.getView().findViewById(R.id.title_bar).findViewById(R.id.tv_title_action).performClick();
        return startedActivity(SettingsActivity.class);
    }

    @Test
    public void tabsSwitchByClickAndByChangeHomeTabEvent() throws Exception {
        MainActivity home = homeSignedIn("+8613800000001");
        // Posting the event switches tabs just as a tab click does.
        EventBus.getDefault().post(new ChangeHomeTabEvent(ChangeHomeTabEvent.TAB_MOMENT));
        assertTrue(shownTab(home) instanceof MomentFragment);
        EventBus.getDefault().post(new ChangeHomeTabEvent(ChangeHomeTabEvent.TAB_MESSAGE));
        assertTrue(shownTab(home) instanceof MessageFragment);
        // The message list loads from the server, so the test polls until the expected row text
        // appears.
        waitFor("the messages", () -> visibleTexts(home.getWindow().getDecorView()).contains("阿杰 关注了你"));
        home.findViewById(R.id.tab_mine).performClick();
        assertTrue(shownTab(home) instanceof MyFragment);
        waitFor("the user", () -> visibleTexts(home.getWindow().getDecorView()).contains("小鹿"));
        home.findViewById(R.id.tab_discover).performClick();
        assertTrue(shownTab(home) instanceof DiscoverFragment);
    }

    @Test
    public void aVisitorIsSentToLoginFromEveryTabButDiscover() {
        // No sign-in here, so the user is a visitor.
        MainActivity home = launch();
        for (int tab : new int[]{R.id.tab_moment, R.id.tab_message, R.id.tab_mine}) {
            home.findViewById(tab).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Even by event, the Mine tab stays closed to a visitor and Discover remains shown.
        EventBus.getDefault().post(new ChangeHomeTabEvent(ChangeHomeTabEvent.TAB_MINE));
        assertTrue(shownTab(home) instanceof DiscoverFragment);
    }

    @Test
    public void bindPhoneGivesTheAccountTheNewPhoneAndPassword() throws Exception {
        SettingsActivity settings = openSettings(homeSignedIn("+8613800000002"));
        // Settings lists the phone the account signed in with.
        assertTrue(visibleTexts(settings.getWindow().getDecorView()).contains("+8613800000002"));
        settings.findViewById(R.id.bind_bar).performClick();
        BindPhoneActivity bind = startedActivity(BindPhoneActivity.class);
        type(bind, R.id.et_phone, "13700000007");
        assertEquals("获取验证码成功", clickForToast(bind, R.id.btn_send_code));
        type(bind, R.id.et_password, "bindpw1");
        // With the verification code still empty, the confirm button stays disabled.
        assertFalse(bind.findViewById(R.id.btn_confirm).isEnabled());
        // The server is asked for the code it issued to the +86 form of the typed number.
        type(bind, R.id.et_verify_code, sServer.verifyCode("+8613700000007"));

        assertEquals("绑定成功！", clickForToast(bind, R.id.btn_confirm));
        assertTrue(bind.isFinishing());
        signIn("+8613700000007", "bindpw1");
        // After signing in with the new phone and password, the stored user id is u2.
        assertEquals("u2", DataManager.getInstance(mContext).getMyUserId());
    }

    @Test
    public void bindPhoneRefusesABoundPhoneAWrongCodeAndABadPassword() throws Exception {
        BindPhoneActivity bind = openBindPhone(homeSignedIn("+8613800000003"));
        type(bind, R.id.et_phone, "13800000001");
        type(bind, R.id.et_verify_code, "123456");
        type(bind, R.id.et_password, "abc");
        // The refusals are checked in this order: the three-character password first, then the
        // phone already bound to another account, then a fresh phone with a code the server
        // rejects.
        assertEquals("密码格式不对", clickForToast(bind, R.id.btn_confirm));
        type(bind, R.id.et_password, "abcdef");
        assertEquals("该手机号已经被绑定了", clickForToast(bind, R.id.btn_confirm));
        type(bind, R.id.et_phone, "13700000008");
        assertEquals("绑定失败，请稍后重试", clickForToast(bind, R.id.btn_confirm));
        // Signs in again with the original phone and password after the refusals.
        signIn("+8613800000003", "abc123");
    }

    private static BindPhoneActivity openBindPhone(MainActivity home) {
        openSettings(home).findViewById(R.id.bind_bar).performClick();
        return startedActivity(BindPhoneActivity.class);
    }

    @Test
    public void logoutClearsTheUserAndGoesBackToLogin() throws Exception {
        SettingsActivity settings = openSettings(homeSignedIn("+8613800000001"));
        settings.findViewById(R.id.btn_login_out).performClick();

        LoginActivity login = startedActivity(LoginActivity.class);
        assertTrue(visibleTexts(login.getWindow().getDecorView()).contains("获取验证码"));
        assertFalse(AccountManager.getInstance(mContext).isLogin());
        // Logout leaves empty strings, not nulls, in the stored user id and token.
        assertEquals("", mPreferences.getUserId());
        assertEquals("", mPreferences.getAccessToken());
        // update reloads the account state, and the user is still logged out, so the logout holds
        // beyond the in-memory state.
        AccountManager.getInstance(mContext).update();
        assertFalse(AccountManager.getInstance(mContext).isLogin());
    }
}
