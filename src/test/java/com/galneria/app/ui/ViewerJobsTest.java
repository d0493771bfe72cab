/*
 * Tests the image and video viewers opened from the feed, and the buying of paid statuses. Covered
 * are a paid image bought with a ticket, a buy that finishes while another page plays, paid videos
 * bought with coins, and buyers with too few coins who reach the charge dialogs and leave unpaid.
 * Each test opens the feed as a buyer, opens a viewer from a status row and clicks through the buy
 * dialogs by their fragment tags. It then checks the toast, the viewer, the row's sales text and
 * the server's coins, status and bills. postVideo and the mixed-media test first post their own
 * status as u1.
 */
package com.galneria.app.ui;

import android.media.MediaPlayer;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.galneria.app.R;
import com.galneria.app.data.remote.entity.MediaEntity;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.data.remote.response.BillResponse;
import com.galneria.app.ui.activities.ImageViewerActivity;
import com.galneria.app.ui.activities.VideoViewerActivity;
import com.galneria.app.ui.fragments.FeedFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Viewing statuses, and buying the paid ones with coins, a ticket or a charge. */
public class ViewerJobsTest extends FeedTestBase {

    /** Opens the status's image at the index from its row's grid. */
    private static ActivityController<ImageViewerActivity> openImage(FeedFragment feed, String statusId, int index) {
        GridView grid = row(feed, statusId).findViewById(R.id.nine_grid_view);
        // The index is passed as both the position and the id of the click.
        grid.performItemClick(grid.getChildAt(index), index, index);
        return open(ImageViewerActivity.class);
    }

    private static View page(ImageViewerActivity viewer, int index) {
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // instantiateItem hands back the pager's fragment at that position, so a page's view can
        // be read without scrolling to it.
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** Buys from the open buy dialog with too few coins, then charges with the first rule, unpaid. */
    private static void buyShortAndChargeUnpaid(FragmentManager manager) {
        // The buyer has too few coins, so buying opens the charge list instead of completing.
        // settle after each tap lets the next dialog appear.
        dialog(manager, "buy_status").getView().findViewById(R.id.btn_buy_goods).performClick();
        settle();
        ListView rules = dialog(manager, "show_charge_list").getView().findViewById(R.id.lv_charge_rules);
        rules.performItemClick(rules.getChildAt(0), 0, 0);
        settle();
        // The Alipay charge is left unpaid, which the callers check through the payment-failure
        // toast and unchanged coins.
        dialog(manager, "show_charge").getView().findViewById(R.id.btn_alipay).performClick();
        settle();
    }

    private List<String> bills() {
        List<String> bills = new ArrayList<>();
        // Reads the first page of up to 20 bills as title and coin change, so a 100-coin purchase
        // appears with -100 at the end.
        for (BillResponse bill : mDataManager.getBills(0, "0", 20).toBlocking().first().getData()) {
            bills.add(bill.getTitle() + " " + bill.getCoin());
        }
        return bills;
    }

    /**
     * Posts as u1 a status holding one 15-second media of type 2 at the given price, and returns
     * its id. exchangeKeys runs before sign-in.
     */
    private String postVideo(int price) throws Exception {
        exchangeKeys();
        signIn("+8613800000001", "abc123");
        MediaEntity media = new MediaEntity();
        media.setMediaType(2);
        media.setOrigin("seed/photo3.png");
        media.setThumb("seed/photo3.png");
        media.setDuration(15000);
        CreateStatusRequestRaw request = new CreateStatusRequestRaw();
        request.setText("海边的视频");
        request.setPrice(price);
        request.setMedias(Collections.singletonList(media));
        return com.galneria.app.data.DataManager.getInstance(mContext).createStatus(request).toBlocking().first().getStatusId();
    }

    @Test
    public void freeImagesShowAndAPaidOneUnlocksWhenBoughtWithATicket() throws Exception {
        FeedFragment feed = openMoment("+8613800000002");
        int coins = serverCoins();
        // s1 is free: the counter reads 1/2 and no pay overlay shows.
        ActivityController<ImageViewerActivity> free = openImage(feed, "s1", 0);
        assertTrue(visibleTexts(free.get().getWindow().getDecorView()).contains("1/2"));
        assertFalse(page(free.get(), 0).findViewById(R.id.pay_container).isShown());
        // The first viewer is taken through pause, stop and destroy before the paid one opens.
        free.pause().stop().destroy();

        ImageViewerActivity paid = openImage(feed, "s2", 1).get();
        // Image index 1 of s2 is priced at 200 and shown behind the pay overlay.
        assertTrue(visibleTexts(page(paid, 1)).contains("200棒棒糖"));
        page(paid, 1).findViewById(R.id.btn_pay).performClick();
        settle();
        View buy = dialog(paid.getSupportFragmentManager(), "buy_status").getView();
        // The dialog offers a ticket worth 100, so the 200 price costs 100 coins. Afterwards coins
        // fall by 100, tickets reach 0 and the bill records -100.
        assertTrue(visibleTexts(buy).containsAll(List.of("共2张图", "账户余额：" + coins, "使用加油券可抵扣100棒棒糖")));
        buy.findViewById(R.id.btn_buy_goods).performClick();
        settle();

        assertEquals("查看原图成功", toast());
        assertFalse(page(paid, 1).findViewById(R.id.pay_container).isShown());
        // The row's sales text now counts one set sold.
        assertTrue(visibleTexts(row(feed, "s2")).contains("遮挡图片售价200棒棒糖，已售出1套"));
        assertTrue(serverStatus("s2").isBuy());
        assertEquals(coins - 100, serverCoins());
        assertEquals(0, mDataManager.getWalletInformation().toBlocking().first().getTicketCount());
        assertTrue(bills().contains("购买状态：小鹿 -100"));
    }

    @Test
    public void aBuyThatEndsWhileTheStatusFreeVideoPlaysShowsTheBoughtPages() throws Exception {
        exchangeKeys();
        signIn("+8613800000001", "abc123");
        List<MediaEntity> medias = new ArrayList<>();
        // Media index 0 is type 2 and visible, and index 1 is type 1 and hidden, so only the
        // second page needs buying at 50.
        for (int type = 2; type >= 1; type--) {
            MediaEntity media = new MediaEntity();
            media.setMediaType(type);
            media.setOrigin("seed/photo3.png");
            media.setThumb("seed/photo3.png");
            media.setVisible(type == 2);
            medias.add(media);
        }
        CreateStatusRequestRaw request = new CreateStatusRequestRaw();
        request.setText("免费视频和一张付费图");
        request.setPrice(50);
        request.setMedias(medias);
        String status = com.galneria.app.data.DataManager.getInstance(mContext).createStatus(request).toBlocking().first().getStatusId();
        FeedFragment feed = openMoment("+8613800000002");
        ImageViewerActivity viewer = openImage(feed, status, 1).get();
        // The free video's player is ready, as a device's would be.
        shadowOf((VideoView) page(viewer, 0).findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(new MediaPlayer());
        page(viewer, 1).findViewById(R.id.btn_pay).performClick();
        settle();
        // While the buy is on its way, the user pages back to the free video, which plays.
        whileServerWaits(() -> {
            dialog(viewer.getSupportFragmentManager(), "buy_status").getView().findViewById(R.id.btn_buy_goods).performClick();
            ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        });
        settle();

        assertEquals("查看原图成功", toast());
        // The video page stays shown after the bought pages are refreshed.
        assertTrue(page(viewer, 0).findViewById(R.id.video_view).isShown());
    }

    @Test
    public void tooFewCoinsForImagesOpenTheChargeDialogsAndUnpaidLeavesThemLocked() throws Exception {
        // u3 has 100 coins, too few for s2, and still has 100 after the failed charge.
        FeedFragment feed = openMoment("+8613800000003");
        ImageViewerActivity paid = openImage(feed, "s2", 1).get();
        page(paid, 1).findViewById(R.id.btn_pay).performClick();
        settle();
        buyShortAndChargeUnpaid(paid.getSupportFragmentManager());

        assertEquals("支付失败,请稍后重试", toast());
        assertTrue(page(paid, 1).findViewById(R.id.pay_container).isShown());
        assertFalse(serverStatus("s2").isBuy());
        assertEquals(100, serverCoins());
    }

    @Test
    public void aPaidVideoPlaysOnceBoughtWithCoins() throws Exception {
        String video = postVideo(50);
        FeedFragment feed = openMoment("+8613800000002");
        int coins = serverCoins();
        row(feed, video).findViewById(R.id.iv_thumbnail).performClick();
        VideoViewerActivity viewer = next(VideoViewerActivity.class);
        VideoView player = viewer.findViewById(R.id.videoView);
        // Before buying, the player gets a path ending in -blur, and opening the viewer counts one
        // view.
        assertTrue(shadowOf(player).getVideoPath().endsWith("-blur"));
        assertEquals(1, serverStatus(video).getViewCount());

        // The buy dialog is already open when the viewer starts; no tap opens it.
        View buy = dialog(viewer.getSupportFragmentManager(), "buy_status").getView();
        assertTrue(visibleTexts(buy).contains("账户余额：" + coins));
        buy.findViewById(R.id.btn_buy_goods).performClick();
        settle();

        assertEquals("查看视频成功", toast());
        // After buying, the player switches to the server URL of the origin file, and coins fall
        // by the price of 50.
        assertEquals(sServer.getUrl() + "seed/photo3.png", shadowOf(player).getVideoPath());
        assertTrue(visibleTexts(row(feed, video)).contains("视频售价50棒棒糖，已售出1套"));
        assertEquals(coins - 50, serverCoins());
        assertTrue(bills().contains("购买状态：小鹿 -50"));
    }

    @Test
    public void tooFewCoinsForAVideoOpenTheChargeDialogsAndUnpaidLeavesItLocked() throws Exception {
        // A price of 150 is above the buyer's 100 coins, so buying leads to the charge dialogs and
        // the blurred path stays.
        String video = postVideo(150);
        FeedFragment feed = openMoment("+8613800000003");
        row(feed, video).findViewById(R.id.iv_thumbnail).performClick();
        VideoViewerActivity viewer = next(VideoViewerActivity.class);
        buyShortAndChargeUnpaid(viewer.getSupportFragmentManager());

        assertEquals("支付失败,请稍后重试", toast());
        assertTrue(shadowOf((VideoView) viewer.findViewById(R.id.videoView)).getVideoPath().endsWith("-blur"));
        assertFalse(serverStatus(video).isBuy());
        assertEquals(100, serverCoins());
    }
}
