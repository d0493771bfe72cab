/*
 * Checks that AccountManager.update rebuilds the login from values written through
 * PreferencesHelper. Three cases are covered: a user id with a phone, a user id with an open type,
 * open id and stored profile, and an open type with no user id. Both objects come from
 * getInstance, so setUp clears the stored user before each test. Every test calls update only
 * after writing all its values.
 */
package com.galneria.app.data.account;

import android.content.Context;

import com.galneria.app.data.local.PreferencesHelper;
import com.galneria.app.data.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * AccountManager rebuilds the account from what PreferencesHelper stored at login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private PreferencesHelper mPreferences;
    private AccountManager mAccountManager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        mPreferences = PreferencesHelper.getInstance(context);
        // Wipes whatever user an earlier test stored, since getInstance may hand back the same
        // instances.
        mPreferences.clearUser();
        mAccountManager = AccountManager.getInstance(context);
    }

    @Test
    public void phoneLoginGivesAPhoneAccount() {
        mPreferences.putUserId("u1");
        mPreferences.putPhone("+8613800138000");

        mAccountManager.update();

        assertTrue(mAccountManager.isLogin());
        assertEquals("u1", mAccountManager.getUserId());
        assertEquals("+8613800138000", mAccountManager.getPhone());
    }

    @Test
    public void snsLoginGivesAnSnsAccountWhosePhoneComesFromTheProfile() {
        UserInfo userInfo = new UserInfo();
        userInfo.setPhone("+8613900139000");
        mPreferences.putUserId("u2");
        mPreferences.putOpenType("wx");
        mPreferences.putOpenId("open-2");
        mPreferences.putUserInfo(userInfo);

        mAccountManager.update();

        assertEquals("u2", mAccountManager.getUserId());
        // With an open type set, the phone comes from the stored UserInfo; putPhone is never
        // called in this test.
        assertEquals("+8613900139000", mAccountManager.getPhone());
    }

    @Test
    public void noStoredUserIsNotLoggedIn() {
        mPreferences.putOpenType("wx");

        mAccountManager.update();

        // An open type without a user id is not a login, and the profile falls back to
        // UserInfo.EMPTY.
        assertFalse(mAccountManager.isLogin());
        assertEquals(UserInfo.EMPTY, mAccountManager.getUserInformation());
    }
}
