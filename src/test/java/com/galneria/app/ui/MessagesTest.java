/*
 * Checks the message tab's per-type summary and NotificationActivity's lists. The notices are
 * created on the server beforehand through DataManager, while signed in as another user. The first
 * test makes many follow notices for u1. It then checks the summary counts, that a group's badge
 * clears when opened, and that the list pages by scrolling, including a retry after a failed page.
 * The second test opens two lists directly by their "type" extra: one with nothing to show, and
 * one whose first item opens NanpaCodeDialogFragment.
 */
package com.galneria.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.data.DataManager;
import com.galneria.app.ui.activities.NotificationActivity;
import com.galneria.app.ui.fragments.NanpaCodeDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends StandInTestBase {

    @Test
    public void messageTabSumsUpEachTypeAndOpensItsListPageByPage() throws Exception {
        // No screen is launched while u3 acts, because the notices only need the server.
        exchangeKeys();
        signIn("+8613800000003", "abc123");
        DataManager data = DataManager.getInstance(mContext);
        // Following and unfollowing u1 repeatedly as u3 builds up social notices, and the
        // summary's count reaches 24.
        for (int i = 0; i < 22; i++) {
            data.follow("u1").toBlocking().first();
            data.unFollow("u1").toBlocking().first();
        }
        data.follow("u1").toBlocking().first();
        signIn("+8613800000001", "abc123");
        MainActivity home = launch();
        home.findViewById(R.id.tab_message).performClick();
        View root = home.getWindow().getDecorView();
        waitFor("the summary", () -> visibleTexts(root).contains("晴天 关注了你"));
        assertTrue(visibleTexts(root).containsAll(Arrays.asList("系统通知", "欢迎来到这里，快去发布你的第一条状态吧", "1",
                "订单通知", "暂无新消息", "社交提醒", "晴天 关注了你", "24", "众筹通知")));

        RecyclerView groups = home.findViewById(R.id.rv_message_group);
        // Opening the third group starts its list and removes its 24 badge from the summary.
        Screens.click(groups.getChildAt(2));
        assertFalse(visibleTexts(groups).contains("24"));
        NotificationActivity list = startedActivity(NotificationActivity.class);
        RecyclerView items = list.findViewById(R.id.rv_notification);
        // The fans entry, a page of 20 and the footer; then the last 4 of the 24 on scrolling.
        waitFor("the first page", () -> items.getAdapter().getItemCount() == 22);
        assertTrue(visibleTexts(list.getWindow().getDecorView()).containsAll(Arrays.asList(
                "社交通知", "新的粉丝", "晴天 等 2 人关注了你", "晴天 关注了你")));
        // A page that fails, as with no network, is asked for again on the next scroll.
        whileServerFails(() -> {
            items.scrollToPosition(21);
            settle();
        });
        // Scrolling away and back to the end asks again for the page that failed.
        items.scrollToPosition(0);
        settle();
        items.scrollToPosition(21);
        waitFor("the second page", () -> items.getAdapter().getItemCount() == 26);
        items.scrollToPosition(25);
        // The list scrolls to its last item until it cannot move further. The count stays at 26,
        // so no page follows the last one.
        waitFor("the page after the last", () -> !items.canScrollVertically(1));
        assertEquals(26, items.getAdapter().getItemCount());
        // Reading the list clears the server's social count to 0.
        assertEquals(0, data.getNewMessage().toBlocking().first().getSocial().getCount());
    }

    @Test
    public void anEmptyTypeShowsItsEmptyStateAndAMessageOpensItsJump() throws Exception {
        exchangeKeys();
        signIn("+8613800000002", "abc123");
        // u2 buys u1's QQ contact, which gives u1 a notice in the type 2 list.
        DataManager.getInstance(mContext).buyContact("u1", "qq").toBlocking().first();
        signIn("+8613800000001", "abc123");
        NotificationActivity funding = Robolectric.buildActivity(NotificationActivity.class,
                new android.content.Intent().putExtra("type", 4)).setup().get();
        // The type 4 list has nothing for u1, so it shows its empty text and hides the
        // RecyclerView.
        waitFor("the empty state", () -> visibleTexts(funding.getWindow().getDecorView()).contains("这里什么都没有"));
        assertFalse(funding.findViewById(R.id.rv_notification).isShown());

        NotificationActivity deals = Robolectric.buildActivity(NotificationActivity.class,
                new android.content.Intent().putExtra("type", 2)).setup().get();
        RecyclerView items = deals.findViewById(R.id.rv_notification);
        waitFor("the purchase", () -> items.getChildCount() == 2);
        items.getChildAt(0).performClick();
        // The dialog is found by its tag, show_nanpa_cpde, and it shows the code 10001.
        waitFor("the code", () -> deals.getSupportFragmentManager().findFragmentByTag("show_nanpa_cpde") != null);
        NanpaCodeDialogFragment code = (NanpaCodeDialogFragment) deals.getSupportFragmentManager().findFragmentByTag("show_nanpa_cpde");
        assertTrue(visibleTexts(code.getView()).contains("10001"));
    }
}
