/*
 * Drives the feed screens end to end against the test server in sServer, checking each result both
 * in the rows shown and in what the server now holds. Each test signs in a seeded user, assigns
 * mDataManager after sign-in, and seeds data through it with blocking calls before opening the
 * screens. It then works the real activities and fragments through Robolectric. FeedTestBase
 * supplies the shared steps: reading a FeedFragment's list, finding a row by status id and tapping
 * the more-actions sheet. post and texts here add statuses and read back a feed's order as plain
 * text, so a whole page can be compared with one List.of.
 */
package com.galneria.app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.ui.activities.BoughtAtlasActivity;
import com.galneria.app.ui.activities.FeedActivity;
import com.galneria.app.ui.activities.ImageViewerActivity;
import com.galneria.app.ui.activities.ShareActivity;
import com.galneria.app.ui.activities.personal.PersonalStatusesActivity;
import com.galneria.app.ui.fragments.FeedFragment;
import com.galneria.app.widget.LoadingLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The jobs of the feeds and of the status actions, against the stand-in server. */
public class FeedJobsTest extends FeedTestBase {

    /**
     * Blocks on the first emission, so the server holds the status before the next step runs.
     * mDataManager must already be assigned, or the call throws NullPointerException.
     */
    private StatusResponse post(String text) {
        CreateStatusRequestRaw request = new CreateStatusRequestRaw();
        request.setText(text);
        return mDataManager.createStatus(request).toBlocking().first();
    }

    /**
     * Follows the order of the feed's own list, which is the order the rows are shown in.
     */
    private static List<String> texts(FeedFragment feed) {
        List<String> texts = new ArrayList<>();
        for (StatusResponse status : statuses(feed)) {
            texts.add(status.getText());
        }
        return texts;
    }

    /**
     * The feed is the fragment in R.id.fragment_layout. Waiting for a non-empty list and then
     * settling makes sure its rows exist before a caller looks for them.
     */
    private static FeedFragment feedOf(android.support.v4.app.FragmentActivity activity) {
        FeedFragment feed = (FeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        waitFor("the feed", () -> !statuses(feed).isEmpty());
        settle();
        return feed;
    }

    /**
     * Twenty new posts fill exactly one first page of 20, so the seeded statuses are pushed onto
     * the next page. The feed pages to 24 by cursor, reports that there is no more, and drops back
     * to one page of 20 on refresh.
     */
    @Test
    public void momentFeedsPageByCursorRefreshAndShowTheEmptyFollowedFeed() throws Exception {
        MainActivity home = launch();
        signIn("+8613800000003", "abc123");
        mDataManager = DataManager.getInstance(mContext);
        // 第20条 is posted last, so it is the newest and heads the first page, which the check on
        // the first child confirms.
        for (int i = 1; i <= 20; i++) {
            post("第" + i + "条");
        }
        home.findViewById(R.id.tab_moment).performClick();
        FeedFragment recommend = momentFeed(home, 0);
        FeedFragment followed = momentFeed(home, 1);
        waitFor("the first page", () -> statuses(recommend).size() == 20);
        settle();
        RecyclerView list = recommend.getView().findViewById(R.id.rv_status);

        assertTrue(visibleTexts(list.getChildAt(0)).contains("第20条"));
        // u3 follows nobody.
        assertTrue(((LoadingLayout) followed.getView().findViewById(R.id.loading_layout)).getEmptyView().isShown());

        // Scrolling to position 20, the end of the first page, loads the next page by cursor. Its
        // four seeded statuses bring the list to 24, with the oldest, 今天的海边很美, at index 23.
        list.scrollToPosition(20);
        waitFor("the next page", () -> statuses(recommend).size() == 24);
        assertEquals("今天的海边很美", texts(recommend).get(23));
        settle();
        // A second scroll to the end finds no further page, so the size stays 24 and the toast
        // says there is no more data.
        list.scrollToPosition(24);
        settle();
        assertEquals(24, statuses(recommend).size());
        assertEquals("没有更多数据了", toast());

        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly instead of faking a pull gesture.
        post("最新一条");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(recommend.getView().findViewById(R.id.sr_layout))).onRefresh();
        // A refresh replaces the list with the first page only: the new post heads it, and the
        // size falls from 24 back to 20.
        waitFor("the refreshed first page", () -> "最新一条".equals(texts(recommend).get(0)));
        assertEquals(20, statuses(recommend).size());
    }

    @Test
    public void likedAndUserFeedsListTheirStatuses() throws Exception {
        MainActivity home = launch();
        signIn("+8613800000001", "abc123");
        mDataManager = DataManager.getInstance(mContext);
        // u1 likes s3 and s4 before the liked screen opens, so the first load already holds both.
        mDataManager.likeStatus("s3").toBlocking().first();
        mDataManager.likeStatus("s4").toBlocking().first();
        home.findViewById(R.id.tab_mine).performClick();
        settle();
        home.findViewById(R.id.likes_bar).performClick();
        FeedActivity liked = next(FeedActivity.class);
        FeedFragment likedFeed = feedOf(liked);
        // The user's own status screen is built straight from an Intent carrying userId u1, not
        // reached through the home screen.
        PersonalStatusesActivity byUser = Robolectric.buildActivity(PersonalStatusesActivity.class,
                new Intent(mContext, PersonalStatusesActivity.class).putExtra("userId", "u1")).setup().get();
        FeedFragment userFeed = feedOf(byUser);

        assertTrue(visibleTexts(liked.getWindow().getDecorView()).contains("点赞记录"));
        assertEquals(List.of("众筹写真集", "周末去爬山，有人一起吗？"), texts(likedFeed));
        assertTrue(visibleTexts(byUser.getWindow().getDecorView()).contains("我的状态"));
        assertEquals(List.of("新的写真，原图需购买", "今天的海边很美"), texts(userFeed));
    }

    /**
     * Each row action is checked first in the row and then read back from the server with
     * serverStatus.
     */
    @Test
    public void rowActionsLikeReportShareAndViewReachTheServer() throws Exception {
        FeedFragment feed = openMoment("+8613800000002");

        // Signed in as u2, this likes s1 and s3. The s1 row then shows a count of 1, which matches
        // the server.
        row(feed, "s1").findViewById(R.id.iv_like_icon).performClick();
        row(feed, "s3").findViewById(R.id.iv_like_icon).performClick();
        settle();
        assertTrue(visibleTexts(row(feed, "s1")).contains("1"));
        assertEquals(1, serverStatus("s1").getLikeCount());
        assertTrue(serverStatus("s3").isLike());

        // The first report shows the success dialog. It is dismissed so that the second report's
        // toast, saying the status was already reported, is what toast() reads.
        moreAction(feed, "s3", R.id.tv_report);
        Dialog reported = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(reported.getWindow().getDecorView()).contains("已举报成功"));
        reported.dismiss();
        moreAction(feed, "s3", R.id.tv_report);
        assertEquals("你已经举报过了", toast());
        assertTrue(serverStatus("s3").isReport());

        // Clearing the log makes the first ShareAction entry the one from this share. Its message
        // ends with the server URL plus share/s3.
        ShadowLog.clear();
        moreAction(feed, "s3", R.id.iv_share_wechat);
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.endsWith(sServer.getUrl() + "share/s3"));

        // Opening s4's thumbnail records a view on the server, and the row's shown count follows
        // the server's 6.
        row(feed, "s4").findViewById(R.id.iv_thumbnail).performClick();
        next(ImageViewerActivity.class);
        assertEquals(6, serverStatus("s4").getViewCount());
        assertTrue(visibleTexts(row(feed, "s4")).contains("6"));
    }

    @Test
    public void ownStatusIsPinnedUnpinnedAndDeleted() throws Exception {
        // Only the keys are exchanged and no home screen is launched, because the test builds the
        // user's status screen itself.
        exchangeKeys();
        signIn("+8613800000001", "abc123");
        mDataManager = DataManager.getInstance(mContext);
        // The new post is the newest of u1's three statuses, so the later index checks count it
        // first.
        String statusId = post("要删除的状态").getStatusId();
        PersonalStatusesActivity mine = Robolectric.buildActivity(PersonalStatusesActivity.class,
                new Intent(mContext, PersonalStatusesActivity.class).putExtra("userId", "u1")).setup().get();
        FeedFragment feed = feedOf(mine);

        // Pinning moves s1 to index 0 and shows its top flag. Unpinning sends it back to index 2,
        // the last of the three, behind the newer statuses.
        moreAction(feed, "s1", R.id.tv_top);
        waitFor("the pinned status first", () -> "s1".equals(statuses(feed).get(0).getStatusId()));
        assertTrue(row(feed, "s1").findViewById(R.id.iv_top_flag).isShown());
        assertTrue(serverStatus("s1").isTop());
        moreAction(feed, "s1", R.id.tv_top);
        waitFor("the unpinned status last", () -> "s1".equals(statuses(feed).get(2).getStatusId()));
        assertFalse(serverStatus("s1").isTop());

        // The negative button cancels the deletion, so all three statuses remain.
        moreAction(feed, statusId, R.id.tv_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(3, statuses(feed).size());
        moreAction(feed, statusId, R.id.tv_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(List.of("新的写真，原图需购买", "今天的海边很美"), texts(feed));
        assertEquals("删除成功。", toast());
        // The list is read from cursor "0" with a limit of 20, which is enough to see all of u1's
        // statuses.
        assertEquals(2, mDataManager.getStatusesByUser("u1", "0", 20).toBlocking().first().getData().size());
        // The row below the deleted one opens its own status from its grid.
        GridView grid = row(feed, "s2").findViewById(R.id.nine_grid_view);
        // This taps the second image of s2's grid. The viewer's data extra must name s2, which
        // shows that the row's position was updated after the row above it was removed.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("s2", next(ImageViewerActivity.class).getIntent().<StatusResponse>getParcelableExtra("data").getStatusId());
    }

    /**
     * The invite link comes from the server. A share tapped before it arrives only shows a toast,
     * and one tapped after it shares the link.
     */
    @Test
    public void inviteLinkIsSharedOnceItHasArrived() throws Exception {
        MainActivity home = launch();
        signIn("+8613800000002", "abc123");
        home.findViewById(R.id.tab_mine).performClick();
        settle();
        ShadowLog.clear();
        home.findViewById(R.id.invite_bar).performClick();
        // The invite bar's Intent is taken from the started activities, and ShareActivity is built
        // from it by hand. The one-element array lets the lambda hand the activity back.
        Intent intent = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        ShareActivity[] share = new ShareActivity[1];
        // While the server holds its answer, the share screen is created and tapped, so the link
        // is still missing and the tap only shows a toast.
        whileServerWaits(() -> {
            share[0] = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
            share[0].findViewById(R.id.iv_share_wechat).performClick();
        });
        assertEquals("邀请链接获取中，请稍后重试", toast());
        settle();
        share[0].findViewById(R.id.iv_share_moment).performClick();
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareAction");
        // A single log entry proves that the early tap shared nothing. The entry comes from the
        // moment share and ends with the server URL plus invite/u2.
        assertEquals(1, shared.size());
        assertTrue(shared.get(0).msg.startsWith("not shared to WEIXIN_CIRCLE"));
        assertTrue(shared.get(0).msg.endsWith(sServer.getUrl() + "invite/u2"));
    }

    @Test
    public void boughtAtlasListsWhatTheUserBought() throws Exception {
        MainActivity home = launch();
        signIn("+8613800000002", "abc123");
        mDataManager = DataManager.getInstance(mContext);
        // u2 buys s2 and s4 before the screen opens. The second argument is passed as null.
        mDataManager.buyStatus("s2", null).toBlocking().first();
        mDataManager.buyStatus("s4", null).toBlocking().first();
        home.findViewById(R.id.tab_mine).performClick();
        settle();
        home.findViewById(R.id.purchased_bar).performClick();
        BoughtAtlasActivity atlas = next(BoughtAtlasActivity.class);
        android.support.v4.view.ViewPager pager = atlas.findViewById(R.id.view_pager);
        // instantiateItem returns the fragment the pager's adapter holds for page 0, which lists
        // every purchase.
        FeedFragment all = (FeedFragment) pager.getAdapter().instantiateItem(pager, 0);
        waitFor("the bought statuses", () -> statuses(all).size() == 2);

        assertEquals(List.of("众筹写真集", "新的写真，原图需购买"), texts(all));
        // The tab at index 2 is the one titled 众筹. After it is selected, that page shows its empty
        // view for these purchases.
        android.support.design.widget.TabLayout.Tab fundedTab = ((android.support.design.widget.TabLayout) atlas.findViewById(R.id.tab_layout)).getTabAt(2);
        assertEquals("众筹", fundedTab.getText());
        fundedTab.select();
        settle();
        FeedFragment funded = (FeedFragment) pager.getAdapter().instantiateItem(pager, 2);
        assertTrue(((LoadingLayout) funded.getView().findViewById(R.id.loading_layout)).getEmptyView().isShown());
    }
}
