/*
 * Shows the personal settings screen and applies its choices. onCreate binds the views and reads
 * the phone number and the push and video-compress flags from the shared AccountManager and
 * PreferencesHelper instances into the widgets. It then attaches listeners that write each toggle
 * straight back to preferences. Taps on the rows go through one onClick switch, which opens
 * another screen, runs a background cache clean that refreshes the size label on the UI thread, or
 * logs out. Logout unregisters push when it is on, clears the account and user data, and opens the
 * login screen.
 */
package com.galneria.app.ui.activities.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galneria.app.R;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.local.PreferencesHelper;
import com.galneria.app.ui.activities.AboutActivity;
import com.galneria.app.ui.activities.BindPhoneActivity;
import com.galneria.app.ui.activities.InstructionActivity;
import com.galneria.app.ui.activities.login.LoginActivity;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.AppUtils;
import com.galneria.app.utils.CacheManager;
import com.galneria.app.utils.PushUtils;
import com.galneria.app.widget.DisclosureBar;
import com.galneria.app.widget.MTitleBar;

public class SettingsActivity extends BaseActivity {

  /**
   * These are filled by ButterKnife.bind in onCreate and are null before that call.
   */
  @BindView(R.id.title_bar) MTitleBar mTitleBar;
  @BindView(R.id.edit_bar) DisclosureBar mEditBar;
  @BindView(R.id.bind_bar) DisclosureBar mBindBar;
  @BindView(R.id.cache_bar) DisclosureBar mCacheBar;
  @BindView(R.id.about_bar) DisclosureBar mAboutBar;
  @BindView(R.id.explain_bar) DisclosureBar mExplainBar;
  @BindView(R.id.btn_login_out) Button mBtnLoginOut;
  @BindView(R.id.tv_bind_hint) TextView mTvBindHint;
  @BindView(R.id.tv_cache) TextView mTvCache;
  @BindView(R.id.push_bar) DisclosureBar mPushBar;
  @BindView(R.id.switch_push) SwitchCompat mSwitchPush;
  @BindView(R.id.compress_bar) DisclosureBar mCompressBar;
  @BindView(R.id.switch_compress) SwitchCompat mSwitchCompress;
  @BindView(R.id.progress_bar_cache) ProgressBar mProgressBarCache;


  /**
   * Both helpers are set in onCreate and later used by the switch listeners and logout.
   */
  private PreferencesHelper mPreferencesHelper;
  private AccountManager mAccountManager;

  /**
   * Opens the screen with no extras. Everything it shows is read afresh in onCreate.
   */
  public static void start(Context context) {
    Intent starter = new Intent(context, SettingsActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    // Must follow setContentView, because binding looks up the ids in the layout just inflated.
    ButterKnife.bind(this);

    mPreferencesHelper = PreferencesHelper.getInstance(getApplicationContext());

    mAccountManager = AccountManager.getInstance(getApplicationContext());
    // TextUtils.isEmpty treats null and "" alike, so a missing phone number shows the fixed hint
    // text instead of an empty label.
    if (TextUtils.isEmpty(mAccountManager.getPhone())) {
      mTvBindHint.setText("绑定后更安全哦");
    } else {
      mTvBindHint.setText(mAccountManager.getPhone());
    }

    // The stored value is set before the listener is attached, so this initial setChecked neither
    // writes the preference back nor registers push again.
    mSwitchPush.setChecked(mPreferencesHelper.getPushConfig());
    mSwitchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is saved before registering, so the stored flag follows the switch even
        // if the register call fails.
        mPreferencesHelper.putPushConfig(isChecked);
        if (isChecked) {
          PushUtils.register(mAccountManager.getUserId());
        } else {
          PushUtils.unRegister(mAccountManager.getUserId());
        }
      }
    });

    // Same order as the push switch: restore the state first, then listen, so startup does not
    // trigger a write.
    mSwitchCompress.setChecked(mPreferencesHelper.getVideoCompressConfig());
    mSwitchCompress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mPreferencesHelper.putVideoCompressConfig(isChecked);
      }
    });

    mTvCache.setText(CacheManager.getCacheSize());
    mAboutBar.setBarTip(AppUtils.getAppVersion(this));

    mTitleBar.setNavOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }


  /**
   * One handler serves six ids. A view whose id is not listed here never reaches the switch, so a
   * new row needs both an id here and a case below.
   */
  @OnClick({R.id.bind_bar, R.id.edit_bar, R.id.cache_bar, R.id.about_bar,R.id.explain_bar, R.id.btn_login_out })

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.bind_bar:
        startActivity(new Intent().setClass(this, BindPhoneActivity.class));
        break;
      case R.id.edit_bar:
        ProfileEditorActivity.start(this);
        break;
      case R.id.cache_bar:
        cleanCache();
        break;
      case R.id.about_bar:
        startActivity(new Intent().setClass(this, AboutActivity.class));
        // The event is recorded after the navigation call returns, since startActivity only queues
        // the new screen.
        onUMengEvent("aboutGalneria");
        break;
      case R.id.explain_bar:
        InstructionActivity.start(this, 2);
        onUMengEvent("instructions");
        break;
      case R.id.btn_login_out:
        logout();
        onUMengEvent("logout");
        break;
    }
  }


  /**
   * The spinner is shown at once. The clean runs on a new thread to keep disk work off the UI
   * thread, and the label and spinner are updated only after the clean returns.
   */
  private void cleanCache() {
    mProgressBarCache.setVisibility(View.VISIBLE);
    new Thread(new Runnable() {
      @Override
      public void run() {
        CacheManager.cleanInternalCache();
        // Views may only be changed on the UI thread, so the refreshed size and the hidden spinner
        // are posted back to it.
        SettingsActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mTvCache.setText(CacheManager.getCacheSize());
            mProgressBarCache.setVisibility(View.GONE);
          }
        });
      }
    }).start();

  }

  /**
   * Push is unregistered only when the preference is on, matching what the push switch registered.
   * It uses the user id read before mAccountManager.logout runs.
   */
  private void logout() {
    if (mPreferencesHelper.getPushConfig()) {
      PushUtils.unRegister(mAccountManager.getUserId());
    }
    mAccountManager.logout();
    // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing LoginActivity in the task.
    // This screen is not finished explicitly here.
    startActivity(new Intent().setClass(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    // User data in preferences is cleared after the login screen has been requested.
    PreferencesHelper.getInstance(getApplicationContext()).clearUser();

  }
}
