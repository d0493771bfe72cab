/*
 * Drives the Mine tab of the main screen under Robolectric as a signed-in user. Each test reaches
 * the tab through mineTab and then takes one of three paths. The first taps the rows and checks
 * which activity each tap starts. The second checks what the settings switches write to
 * preferences and to the push log. The third checks how feedback is refused or sent. Started
 * activities are read back from Robolectric's queue of started intents. Assertions on visible
 * texts wait first, since the tab's data arrives from the server.
 */
package com.galneria.app.ui;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.ui.activities.AboutActivity;
import com.galneria.app.ui.activities.FeedbackActivity;
import com.galneria.app.ui.activities.InstructionActivity;
import com.galneria.app.ui.activities.personal.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends StandInTestBase {

    private MainActivity mineTab() throws Exception {
        MainActivity home = launch();
        signIn("+8613800000002", "abc123");
        home.findViewById(R.id.tab_mine).performClick();
        // The nickname showing is the sign that the signed-in user's profile has loaded, so later
        // checks on profile texts come after it.
        waitFor("the user", () -> visibleTexts(home.getWindow().getDecorView()).contains("阿杰"));
        return home;
    }

    private static boolean pushLogged(String line) {
        // Matches whole log messages, so "setAlias u2" does not match a line reading "unsetAlias
        // u2". Using equals rather than contains is what keeps the two push checks apart.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(line));
    }

    @Test
    public void mineShowsTheUserAndOpensEachEntry() throws Exception {
        MainActivity home = mineTab();
        // The hot-cert view must be shown before the last row of the table below clicks its image.
        waitFor("the hot cert ad", () -> home.findViewById(R.id.view_hot_cert).isShown());
        assertTrue(visibleTexts(home.getWindow().getDecorView()).containsAll(Arrays.asList("阿杰", "2000", "棒棒糖余额")));
        // Each row holds the view to tap and the started activity's class name below
        // com.galneria.app.ui.activities. It may also hold an extra's key and expected value; a
        // null key skips the extra check.
        Object[][] entries = {
                {R.id.my_page_bar, "personal.PersonalPageActivity", "userId", "u2"},
                {R.id.btn_balance, "wallet.WalletActivity", null, null},
                {R.id.purchased_bar, "BoughtAtlasActivity", null, null},
                {R.id.cf_bar, "cf.MyCrowdFundingActivity", null, null},
                {R.id.likes_bar, "FeedActivity", "type", 4},
                {R.id.follows_bar, "FollowsFansActivity", "flag", 2},
                {R.id.feedback_bar, "FeedbackActivity", null, null},
                {R.id.invite_bar, "ShareActivity", null, null},
                {R.id.iv_title_action, "personal.SettingsActivity", null, null},
                {R.id.iv_hot_cert, "HotCertInstructionsActivity", "url", sServer.getUrl() + "static/hotCert2/index.html"},
        };
        for (Object[] entry : entries) {
            Screens.click(home.findViewById((Integer) entry[0]));
            // Takes the oldest intent from Robolectric's started-activity queue, so each tap is
            // expected to start exactly one activity. A tap that started none leaves this null,
            // and the test fails on getComponent.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.galneria.app.ui.activities." + entry[1], intent.getComponent().getClassName());
            if (entry[2] != null) {
                // The expected value is boxed as written in the table, so the row's 4 is an
                // Integer and would not equal a Long extra of 4.
                assertEquals(entry[3], intent.getExtras().get((String) entry[2]));
            }
        }
    }

    @Test
    public void settingsSwitchPushAndCompressionClearTheCacheAndOpenAboutAndInstructions() throws Exception {
        MainActivity home = mineTab();
        // A 300,000-byte file in the cache directory gives the cache size something to show and
        // the clear action something to delete.
        File cached = new File(mContext.getCacheDir(), "cached.bin");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // setLength extends the new empty file to that size without writing its bytes one by
            // one.
            file.setLength(300_000);
        }
        home.findViewById(R.id.iv_title_action).performClick();
        SettingsActivity settings = startedActivity(SettingsActivity.class);
        SwitchCompat push = settings.findViewById(R.id.switch_push);
        // Push starts on. Each click flips it, writes the preference and logs the matching alias
        // call with the user id u2.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(mPreferences.getPushConfig());
        assertTrue(pushLogged("unsetAlias u2"));
        push.performClick();
        assertTrue(mPreferences.getPushConfig());
        assertTrue(pushLogged("setAlias u2"));
        ((SwitchCompat) settings.findViewById(R.id.switch_compress)).performClick();
        // The compression switch reads off after a single click, so it too starts on.
        assertFalse(mPreferences.getVideoCompressConfig());

        TextView cache = settings.findViewById(R.id.tv_cache);
        String before = cache.getText().toString();
        settings.findViewById(R.id.cache_bar).performClick();
        // Clearing finishes after the click returns, so the label is polled against its text from
        // before the click until it changes.
        waitFor("the cleaned cache", () -> !cache.getText().toString().equals(before));
        assertFalse(cached.exists());
        // The progress bar is hidden again once clearing has finished.
        assertFalse(settings.findViewById(R.id.progress_bar_cache).isShown());

        Screens.click(settings.findViewById(R.id.about_bar));
        AboutActivity about = startedActivity(AboutActivity.class);
        assertTrue(visibleTexts(about.getWindow().getDecorView()).contains("版本 1.0"));
        settings.findViewById(R.id.explain_bar).performClick();
        InstructionActivity instructions = startedActivity(InstructionActivity.class);
        assertTrue(visibleTexts(instructions.getWindow().getDecorView()).contains("使用说明"));
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsAWrittenOne() throws Exception {
        MainActivity home = mineTab();
        home.findViewById(R.id.feedback_bar).performClick();
        FeedbackActivity feedback = startedActivity(FeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.et_feedback);
        // Whitespace-only text counts as empty: the refusal toast shows and the activity stays
        // open.
        text.setText("   ");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", Screens.toast());
        assertFalse(feedback.isFinishing());
        text.setText("希望可以按城市筛选用户");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Finishing waits for the server's answer, so the thanks toast is read only after it.
        waitFor("the answer", feedback::isFinishing);
        assertEquals("感谢你的反馈", Screens.toast());
    }
}
