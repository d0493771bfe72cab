package com.galneria.app;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galneria.app.data.DataManager;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.ui.activities.login.ForgetActivity;
import com.galneria.app.ui.activities.login.ImproveInfoActivity;
import com.galneria.app.ui.activities.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login screen's jobs: by password, by code, sign-up of a new phone, SNS and forget password. */
public class LoginTest extends StandInTestBase {

    /** The login screen as the Mine tab opens it for a visitor. */
    private LoginActivity openLogin() {
        // With no user signed in, tapping Mine starts LoginActivity; startedActivity asserts that
        // it was the last activity started and sets it up.
        launch().findViewById(R.id.tab_mine).performClick();
        return startedActivity(LoginActivity.class);
    }

    /** Focuses the field and types the text into it, as a user does. */
    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Clicks the view and waits for the toast that the click ends with; returns its text. */
    static String clickForToast(Activity activity, int id) {
        // Clearing earlier toasts first means the wait can only be met by a toast from this click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom view keeps its text in tv_toast_message; a plain toast's text is
        // read from ShadowToast instead.
        return toast.getView() != null
                ? ((TextView) toast.getView().findViewById(R.id.tv_toast_message)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the login screen knows whether the phone is registered (its mode 1 or 2). */
    private static void waitForPhoneCheck(LoginActivity login) throws Exception {
        // The mode is a private field of the presenter, reached by reflection; 0 means the check
        // has not answered yet.
        Field presenterField = LoginActivity.class.getDeclaredField("mPresenter");
        presenterField.setAccessible(true);
        Object presenter = presenterField.get(login);
        Field mode = presenter.getClass().getDeclaredField("mMode");
        mode.setAccessible(true);
        waitFor("the phone check", () -> {
            try {
                return mode.getInt(presenter) != 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Returns the shown texts of the home screen that the login started, after opening Mine and
     * waiting until btn_post_status is enabled, which these tests take as the user's data being
     * shown.
     */
    private List<String> mineTab() {
        MainActivity home = startedActivity(MainActivity.class);
        home.findViewById(R.id.tab_mine).performClick();
        waitFor("the user on the Mine tab", () -> home.findViewById(R.id.btn_post_status).isEnabled());
        return visibleTexts(home.getWindow().getDecorView());
    }

    @Test
    public void loginByPasswordShowsTheUserOnTheMineTab() throws Exception {
        LoginActivity login = openLogin();
        // The tv_action click comes before each password login in these tests.
        login.findViewById(R.id.tv_action).performClick();
        type(login, R.id.phone_form_view, "13800000001");
        type(login, R.id.pass_form_view, "");
        // The check must have answered before btn_login's state is read; otherwise the disabled
        // state could come from the unknown mode rather than the empty password.
        waitForPhoneCheck(login);
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.pass_form_view, "wrong1");
        // The seeded user for 13800000001 is refused with wrong1, and the same screen then logs in
        // with abc123 as u1.
        assertEquals("用户名或密码错误", clickForToast(login, R.id.btn_login));
        type(login, R.id.pass_form_view, "abc123");

        assertEquals("登录成功", clickForToast(login, R.id.btn_login));
        assertEquals("u1", AccountManager.getInstance(mContext).getUserId());
        List<String> mine = mineTab();
        // The whole list is the failure message, so a failing run shows what the Mine tab
        // displayed.
        assertTrue(mine.toString(), mine.contains("小鹿") && mine.contains("1500"));
    }

    @Test
    public void loginByTheCodeTheServerSent() {
        LoginActivity login = openLogin();
        type(login, R.id.phone_form_view, "13800000002");
        assertEquals("获取验证码成功", clickForToast(login, R.id.btn_action));
        String code = sServer.verifyCode("+8613800000002");
        // Picks a code sure to be wrong: 000000 unless the server's code is 000000, in which case
        // 111111.
        type(login, R.id.pass_form_view, code.equals("000000") ? "111111" : "000000");
        assertEquals("登录失败", clickForToast(login, R.id.btn_login));
        assertFalse(AccountManager.getInstance(mContext).isLogin());
        type(login, R.id.pass_form_view, code);

        assertEquals("登录成功", clickForToast(login, R.id.btn_login));
        // Null after a login shows the server drops a code once it has been used.
        assertNull(sServer.verifyCode("+8613800000002"));
        // The phone is typed without a prefix but stored with +86.
        assertEquals("+8613800000002", AccountManager.getInstance(mContext).getPhone());
        assertTrue(mineTab().contains("阿杰"));
    }

    @Test
    public void aNewPhoneSignsUpWithItsCode() {
        LoginActivity login = openLogin();
        type(login, R.id.phone_form_view, "13900000009");
        assertEquals("获取验证码成功", clickForToast(login, R.id.btn_action));
        // 13900000009 is not registered, so logging in with its code opens ImproveInfoActivity
        // instead of the home screen.
        type(login, R.id.pass_form_view, sServer.verifyCode("+8613900000009"));
        login.findViewById(R.id.btn_login).performClick();
        ImproveInfoActivity improve = startedActivity(ImproveInfoActivity.class);
        improve.findViewById(R.id.rb_female).performClick();
        // Choosing a gender alone is refused: the nickname must be filled before sign-up.
        assertEquals("请输入昵称", clickForToast(improve, R.id.btn_sign_up));
        type(improve, R.id.et_nick, "新人");

        assertEquals("注册成功", clickForToast(improve, R.id.btn_sign_up));
        assertTrue(AccountManager.getInstance(mContext).isLogin());
        List<String> mine = mineTab();
        assertTrue(mine.toString(), mine.contains("新人") && mine.contains("0"));
    }

    @Test
    public void snsLoginEndsNotSignedIn() {
        LoginActivity login = openLogin();
        // Each of the three SNS buttons must end with the failure toast; afterwards no user is
        // signed in and the stored token is still empty.
        for (int button : new int[]{R.id.qq_login_view, R.id.wechat_login_view, R.id.weibo_login_view}) {
            assertEquals("登录失败", clickForToast(login, button));
        }
        assertFalse(AccountManager.getInstance(mContext).isLogin());
        assertEquals("", mPreferences.getAccessToken());
    }

    @Test
    public void forgetSetsANewPasswordThatLogsIn() throws Exception {
        LoginActivity login = openLogin();
        // tv_action and then btn_action open ForgetActivity from the login screen.
        login.findViewById(R.id.tv_action).performClick();
        login.findViewById(R.id.btn_action).performClick();
        ForgetActivity forget = startedActivity(ForgetActivity.class);
        type(forget, R.id.et_phone, "13800000003");
        assertEquals("获取验证码成功", clickForToast(forget, R.id.btn_send_code));
        type(forget, R.id.et_password, "newpass1");
        // With the code field still empty, confirming is refused with the form toast.
        assertEquals("请填写手机号、验证码和新密码", clickForToast(forget, R.id.btn_confirm));
        type(forget, R.id.et_verify_code, sServer.verifyCode("+8613800000003"));

        assertEquals("密码已重置，请用新密码登录", clickForToast(forget, R.id.btn_confirm));
        // A reset finishes ForgetActivity; the login screen under it is still open and logs in
        // with the new password.
        assertTrue(forget.isFinishing());
        type(login, R.id.phone_form_view, "13800000003");
        type(login, R.id.pass_form_view, "newpass1");
        waitForPhoneCheck(login);
        assertEquals("登录成功", clickForToast(login, R.id.btn_login));
        // 13800000003 is seeded on the server as u3.
        assertEquals("u3", DataManager.getInstance(mContext).getMyUserId());
    }

    @Test
    public void loginChecksThePhoneAndThePasswordFormatAndRefusesAnUnknownPhoneByPassword() throws Exception {
        LoginActivity login = openLogin();
        // A seven-digit phone fails the format check on btn_action; no code is stored for it, as
        // the null below confirms.
        type(login, R.id.phone_form_view, "1380000");
        assertEquals("手机号格式不对", clickForToast(login, R.id.btn_action));
        login.findViewById(R.id.tv_action).performClick();
        type(login, R.id.phone_form_view, "13900000008");
        // "abc" fails the password format; abc123 passes it but the phone is unknown, so the
        // password login fails.
        type(login, R.id.pass_form_view, "abc");
        waitForPhoneCheck(login);
        assertEquals("密码格式不对", clickForToast(login, R.id.btn_login));
        type(login, R.id.pass_form_view, "abc123");
        assertEquals("登录失败", clickForToast(login, R.id.btn_login));
        assertNull(sServer.verifyCode("+861380000"));
        assertFalse(AccountManager.getInstance(mContext).isLogin());
    }

    @Test
    public void forgetChecksTheFormAndShowsTheServersError() {
        // Only the key exchange is needed here: ForgetActivity is built directly, without the home
        // screen.
        exchangeKeys();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.et_phone, "1380000");
        assertEquals("手机号格式不对", clickForToast(forget, R.id.btn_send_code));
        type(forget, R.id.et_verify_code, "123456");
        type(forget, R.id.et_password, "abcdef");
        // The phone format is checked first, even with a code and password filled in.
        assertEquals("手机号格式不对", clickForToast(forget, R.id.btn_confirm));
        type(forget, R.id.et_phone, "13800000001");
        type(forget, R.id.et_password, "abc");
        assertEquals("密码格式不对", clickForToast(forget, R.id.btn_confirm));
        type(forget, R.id.et_password, "abcdef");
        // No code was requested for this phone, so 123456 is refused by the server.
        assertEquals("验证码错误", clickForToast(forget, R.id.btn_confirm));
        type(forget, R.id.et_phone, "13900000008");
        // With both an unknown phone and a wrong code, the user-not-found error comes back, so the
        // server looks up the user before checking the code.
        assertEquals("用户不存在", clickForToast(forget, R.id.btn_confirm));
        // Each refusal keeps the screen open, unlike the successful reset.
        assertFalse(forget.isFinishing());
    }
}
