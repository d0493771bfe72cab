/*
 * Exercises the personal page of another user and of one's own account. Covered are following,
 * blocking, reporting, buying a contact, replacing the page background through a crop and upload,
 * and opening statuses, fans and follows. Each test signs in as a seeded account and reaches the
 * page as a user would. It then checks the screen through visible texts and the stored user or
 * wallet through DataManager's blocking reads. deersPage, more and waitForRelation are the shared
 * steps: open u1's page from the discover tab, pick a title-bar menu option, and wait for the
 * page's label before reading the relation back.
 */
package com.galneria.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.data.DataManager;
import com.galneria.app.ui.activities.FollowsFansActivity;
import com.galneria.app.ui.activities.personal.PersonalPageActivity;
import com.galneria.app.ui.activities.personal.PersonalStatusesActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalPageTest extends StandInTestBase {

    /** 小鹿's page, opened from the hot users of the discover tab. */
    private PersonalPageActivity deersPage(MainActivity home) {
        RecyclerView users = home.findViewById(R.id.rv_hot_users);
        // The discover tab lists three hot users. The one at index 1 is the page owner, which the
        // bio text then confirms.
        waitFor("the hot users", () -> users.getChildCount() == 3);
        users.getChildAt(1).performClick();
        PersonalPageActivity page = startedActivity(PersonalPageActivity.class);
        waitFor("the page", () -> visibleTexts(page.getWindow().getDecorView()).contains("喜欢拍照和旅行"));
        return page;
    }

    private static void more(PersonalPageActivity page, int option) {
        page.findViewById(R.id.iv_title_action).performClick();
        // The menu is read as the latest dialog, so the option must be clicked before anything
        // else opens a dialog.
        Screens.dialog().findViewById(option).performClick();
    }

    private void waitForRelation(PersonalPageActivity page, String shown, int relation) {
        // Checks both the page's label and the relation stored for u1, so the screen and the
        // stored user must agree.
        waitFor(shown, () -> visibleTexts(page.getWindow().getDecorView()).contains(shown));
        assertEquals(relation, DataManager.getInstance(mContext).getUser("u1").toBlocking().first().getRelation());
    }

    @Test
    public void anotherUsersPageFollowsBlocksReportsAndSellsItsContact() throws Exception {
        MainActivity home = launch();
        signIn("+8613800000002", "abc123");
        PersonalPageActivity page = deersPage(home);
        assertTrue(visibleTexts(page.getWindow().getDecorView()).containsAll(Arrays.asList(
                "小鹿", "热门认证", "已经关注她了哦", "168cm", "84-60-88", "广东 深圳", "微信已认证")));
        // The relation codes follow the steps: unfollow gives 4 and follow gives 2. Blocking gives
        // 6, and blocking again returns it to 4.
        more(page, R.id.tv_un_follow);
        waitForRelation(page, "关注她", 4);
        page.findViewById(R.id.btn_follow).performClick();
        waitForRelation(page, "已经关注她了哦", 2);
        more(page, R.id.tv_shielding);
        waitForRelation(page, "已拉黑", 6);
        more(page, R.id.tv_shielding);
        waitForRelation(page, "关注她", 4);
        // A first report succeeds in a dialog; a second one from the same user is refused by
        // toast.
        more(page, R.id.tv_report);
        waitFor("the report", () -> visibleTexts(Screens.dialog().getWindow().getDecorView()).contains("已举报成功"));
        more(page, R.id.tv_report);
        waitFor("the second report refused", () -> "你已经举报过了".equals(Screens.toast()));

        // The buy dialog shows a balance of 2000. After buying, the contact shows with a six-digit
        // code and the wallet reads 1700, a price of 300 coins.
        page.findViewById(R.id.btn_buy_wx).performClick();
        waitFor("the balance", () -> visibleTexts(Screens.dialog().getWindow().getDecorView()).contains("账户余额：2000"));
        Screens.dialog().findViewById(R.id.btn_buy_goods).performClick();
        waitFor("the contact", () -> visibleTexts(Screens.dialog().getWindow().getDecorView()).contains("deer_wx"));
        assertTrue(((android.widget.TextView) Screens.dialog().findViewById(R.id.tv_code)).getText().toString().matches("购买码：\\d{6}"));
        assertEquals("deer_wx", ((android.widget.TextView) page.findViewById(R.id.tv_wechat_cert)).getText().toString());
        assertEquals(1700, DataManager.getInstance(mContext).getWalletInformation().toBlocking().first().getCoin());
    }

    @Test
    public void pageWhoseUserFailsToLoadSaysSo() throws Exception {
        MainActivity home = launch();
        signIn("+8613800000002", "abc123");
        // Letting sign-in and the home screen's calls finish first keeps only the page's load
        // inside the failure window.
        settle();
        // The page is started and settled inside the window, since its user request is the one
        // that has to fail.
        whileServerFails(() -> {
            PersonalPageActivity.startByUserId(home, "u1");
            startedActivity(PersonalPageActivity.class);
            settle();
        });

        // The failed load is reported by the network-error toast.
        assertEquals("网络错误", Screens.toast());
    }

    @Test
    public void ownPageChangesItsBackgroundThroughACropAndAnUpload() throws Exception {
        MainActivity home = launch();
        signIn("+8613800000001", "abc123");
        home.findViewById(R.id.tab_mine).performClick();
        // The row is looked up repeatedly until the tab's layout holds it.
        waitFor("the mine tab", () -> home.findViewById(R.id.my_page_bar) != null);
        home.findViewById(R.id.my_page_bar).performClick();
        PersonalPageActivity page = startedActivity(PersonalPageActivity.class);
        // The edit-profile text appears on u1's own page and confirms it has loaded.
        waitFor("the page", () -> visibleTexts(page.getWindow().getDecorView()).contains("编辑资料"));
        page.findViewById(R.id.banner_view).performClick();
        Screens.dialog().findViewById(R.id.tv_change).performClick();
        ShadowActivity shadow = shadowOf(page);
        // The first result request is the photo pick. Answering it with a seed image's file URI
        // makes the page ask for a crop next.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        Uri photo = Uri.fromFile(new File("stubs/server/files/seed/photo3.png").getAbsoluteFile());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop request carries the output URI where the cropped file has to be written.
        assertEquals(PersonalPageActivity.REQUEST_CODE_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Screens.crop writes the top of the seed image at a 25:16 aspect as a JPEG to that path,
        // before the crop result is delivered.
        File cropped = Screens.crop("photo3.png", 25, 16, new File(output.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The upload's progress dialog closes once the server has stored the image.
        waitFor("the upload", () -> !Screens.dialog().isShowing());

        String background = DataManager.getInstance(mContext).getUser("u1").toBlocking().first().getBackground();
        // The new background is a .jpg named with img_u1_. Its downloaded bytes must equal the
        // cropped file exactly.
        assertTrue(background, background.matches(".*/img_u1_.*\\.jpg"));
        try (InputStream in = new URL(background).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void pageOpensTheStatusesAndTheFansAndFollowsPageByPage() throws Exception {
        MainActivity home = launch();
        DataManager data = DataManager.getInstance(mContext);
        signIn("+8613800000003", "abc123");
        // Before the page opens, u3 follows u1 and u2, then u2 follows u1. That gives u1 two fans
        // and u3 two follows.
        data.follow("u1").toBlocking().first();
        data.follow("u2").toBlocking().first();
        signIn("+8613800000002", "abc123");
        data.follow("u1").toBlocking().first();
        PersonalPageActivity page = deersPage(home);
        RecyclerView thumbnails = page.findViewById(R.id.rv_status);
        // u1's page shows four status thumbnails; tapping the first opens the statuses list.
        waitFor("the thumbnails", () -> thumbnails.getChildCount() == 4);
        thumbnails.getChildAt(0).performClick();
        PersonalStatusesActivity statuses = startedActivity(PersonalStatusesActivity.class);
        waitFor("the statuses", () -> visibleTexts(statuses.getWindow().getDecorView()).containsAll(Arrays.asList(
                "她的状态", "新的写真，原图需购买", "今天的海边很美")));

        page.findViewById(R.id.btn_fans).performClick();
        FollowsFansActivity fans = startedActivity(FollowsFansActivity.class);
        // Uses equals, not containsAll: the list shows exactly the title and u1's two fans in this
        // order. The end of the list is reported by a toast.
        waitFor("the fans", () -> visibleTexts(fans.getWindow().getDecorView()).equals(Arrays.asList("我的粉丝", "晴天", "阿杰")));
        waitFor("the end of the list", () -> "没有更多数据了".equals(Screens.toast()));
        // Started directly for u3's follows. Index 1 of that list is u1, whose page a tap then
        // opens.
        FollowsFansActivity.start(page, "u3", FollowsFansActivity.FLAG_FOLLOWS);
        FollowsFansActivity follows = startedActivity(FollowsFansActivity.class);
        waitFor("the follows", () -> visibleTexts(follows.getWindow().getDecorView()).equals(Arrays.asList("我的关注", "阿杰", "小鹿")));
        ((RecyclerView) follows.findViewById(R.id.rv_users)).getChildAt(1).performClick();
        assertEquals("u1", startedActivity(PersonalPageActivity.class).getIntent().getStringExtra("userId"));
        // A tap on the bar's title leaves the list open; the back icon closes it.
        follows.findViewById(R.id.title_bar).performClick();
        assertFalse(follows.isFinishing());
        follows.findViewById(R.id.iv_title_nav).performClick();
        assertTrue(follows.isFinishing());
    }
}
