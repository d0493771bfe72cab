/*
 * Exercises the crowdfunding screens against the local server from StandInTestBase, as a signed-in
 * user would use them. Each test builds an activity with Robolectric, taps its views and reads
 * back visible texts, dialogs and the wallet and order data through DataManager. The private
 * helpers at the end carry the shared steps: signing in, opening the payment screen for an item
 * row, waiting for adapters and dialogs, and leaving a screen while the server holds a request.
 * The figures asserted follow from the seeded prices and coin balances.
 */
package com.galneria.app.ui.activities.cf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.remote.response.FundingOrderResponse;
import com.galneria.app.data.remote.response.FundingResponse;
import com.galneria.app.data.remote.response.JumpResponse;
import com.galneria.app.ui.activities.JumpHandler;
import com.galneria.app.ui.adapters.CardFragmentPagerAdapter;
import com.galneria.app.widget.LoadingLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crowdfunding's jobs against the stand-in server. Seed: u3's funding f1 is running (items i1 at
 * 500 and i2 at 1500 coins), f2 is made (items i3 at 300, i4 at 800); u3 backed both; u1 has 1500
 * coins, u2 2000.
 */
public class CrowdFundingJobsTest extends StandInTestBase {

    @Test
    public void cardsShowEachFundingAndOpenItsDetail() throws Exception {
        // Refused by the server, with no keys yet, the cards end their progress in the empty state.
        CrowdFundingCardsActivity refused = Robolectric.buildActivity(CrowdFundingCardsActivity.class).setup().get();
        // settle is called before the check so the refused request has finished and the loading
        // layout has moved to its empty view.
        settle();
        assertTrue(refused.mLoadingLayout.getEmptyView().isShown());

        // The private signIn exchanges keys before logging in, so the requests from here on are
        // accepted, unlike the refused ones just above.
        signIn("+8613800000001");
        CrowdFundingCardsActivity cards = Robolectric.buildActivity(CrowdFundingCardsActivity.class).setup().get();
        // The cast holds only while CrowdFundingCardsActivity installs a CardFragmentPagerAdapter;
        // getCardViewAt(1) is then checked so both seeded cards have views before their texts are
        // read.
        CardFragmentPagerAdapter adapter = (CardFragmentPagerAdapter) waitForAdapter(cards.mViewPager);
        waitFor("both cards", () -> adapter.getCardViewAt(1) != null);

        // Each card contributes six texts in this order: title, description, finished coins, the
        // join label, join count and the time left. The first card's texts are at 0 to 5 and the
        // second's at 6 to 11.
        List<String> texts = visibleTexts(cards.mViewPager);
        // The finished coins and join counts are read from the server rather than written as
        // constants, so the expected texts follow whatever the seed holds.
        List<FundingResponse> fundings = DataManager.getInstance(mContext).getFundings().toBlocking().first();
        assertEquals(Arrays.asList("晴天的第一本写真集", "众筹拍摄一组户外写真，支持者可看全部原图",
                String.valueOf(fundings.get(0).getCoin().getFinish()), "参与", String.valueOf(fundings.get(0).getJoinCount()),
                "6天后结束"), texts.subList(0, 6));
        assertEquals(Arrays.asList("晴天的春日小片", "一组春日小片，已拍完出图",
                String.valueOf(fundings.get(1).getCoin().getFinish()), "参与", String.valueOf(fundings.get(1).getJoinCount()),
                "已结束"), texts.subList(6, 12));
        // Clicking the first card has to start FundingDetailActivity with the fundingId extra set
        // to f1, the first seeded funding.
        adapter.getCardViewAt(0).performClick();
        assertEquals("f1", startedActivity(FundingDetailActivity.class).getIntent().getStringExtra("fundingId"));

        // Six cards: the pager drops the first page on the way to the last and makes it again on
        // the way back, and the first card is that new page's.
        List<Object> seeded = serverList("fundings");
        // The finally block trims the server's list back to its two seeded fundings, so the copies
        // added here cannot leak into other tests even when an assertion fails.
        try {
            Gson gson = new Gson();
            for (int i = 3; i <= 6; i++) {
                // A Gson round trip to JSON and back gives a separate object of the second
                // funding's class. The loop runs i from 3 to 6, which adds f3 to f6, four copies,
                // for a total of 2 + 4 = 6 cards.
                Object copy = gson.fromJson(gson.toJson(seeded.get(1)), seeded.get(1).getClass());
                // fundingId is set through reflection on the copy's own class, so each copy gets a
                // distinct id.
                Field id = copy.getClass().getDeclaredField("fundingId");
                id.setAccessible(true);
                id.set(copy, "f" + i);
                seeded.add(copy);
            }
            CrowdFundingCardsActivity six = Robolectric.buildActivity(CrowdFundingCardsActivity.class).setup().get();
            CardFragmentPagerAdapter pages = (CardFragmentPagerAdapter) waitForAdapter(six.mViewPager);
            waitFor("six cards", () -> pages.getCount() == 6);
            // Jumping to the last page without smooth scrolling and idling the main looper lets
            // the pager drop the far page before the jump back to page 0 rebuilds it.
            six.mViewPager.setCurrentItem(5, false);
            shadowOf(Looper.getMainLooper()).idle();
            six.mViewPager.setCurrentItem(0, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pages.getCardViewAt(0).isAttachedToWindow());
        } finally {
            // Clearing the subList view removes the four added copies from the list itself and
            // keeps the first two.
            seeded.subList(2, seeded.size()).clear();
        }
    }

    @Test
    public void joiningARunningFundingWithAnItemPaysItsPriceAndMakesAnOrderButATooDearItemIsRefused() throws Exception {
        signIn("+8613800000001");
        // Left before the funding has come, the detail shows nothing of it.
        ActivityController<FundingDetailActivity> left = Robolectric.buildActivity(FundingDetailActivity.class,
                new Intent(mContext, FundingDetailActivity.class).putExtra("fundingId", "f1"));
        // whileServerWaits wraps the whole lifecycle up to destroy, so the activity is already
        // gone when the funding's answer is released by settle.
        whileServerWaits(() -> left.setup().pause().stop().destroy());
        settle();
        LoadingLayout loading = left.get().mLoadingLayout;
        // Both the first child of the loading layout and its empty view must be GONE, so the late
        // answer drew neither content nor the empty state.
        assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(loading.getChildAt(0).getVisibility(),
                loading.getEmptyView().getVisibility()));

        FundingDetailActivity detail = Robolectric.buildActivity(FundingDetailActivity.class,
                new Intent(mContext, FundingDetailActivity.class).putExtra("fundingId", "f1")).setup().get();
        // The support button must have a click listener and be enabled before it is tapped.
        waitFor("the funding", () -> detail.mBtnSupport.hasOnClickListeners() && detail.mBtnSupport.isEnabled());
        detail.mBtnSupport.performClick();
        FundingItemListActivity items = startedActivity(FundingItemListActivity.class);
        // Index 0 is item i1 at 500 coins. The user signed in here starts with 1500.
        PayFundingActivity pay = pay(items, 0).get();
        assertTrue(pay.mTvTime.getText().toString().endsWith("后众筹结束"));
        // 500 coins are shown as 5.0 yuan, which is 100 coins to the yuan.
        assertEquals("相当于人民币5.0元", pay.mTvPriceHint.getText().toString());
        pay.mBtnPay.performClick();
        // Passing null means any dialog counts, because none has been shown yet in this test.
        Dialog paid = waitForDialog(null);
        assertEquals("支付成功", title(paid));

        // The wallet goes from 1500 to 1500 − 500 = 1000 coins after the successful payment.
        assertEquals(1000, DataManager.getInstance(mContext).getWalletInformation().toBlocking().first().getCoin());
        List<FundingOrderResponse> running = orders(1);
        assertEquals(1, running.size());
        assertEquals("电子写真", running.get(0).getInfo().getItemTitle());
        // The first message returned by getMessageByType(4, "0", 20) carries a jump. JumpHandler
        // turns it into a start of FundingItemOrderActivity, which is then asserted.
        JumpHandler.handleJump(items, DataManager.getInstance(mContext).getMessageByType(4, "0", 20).toBlocking().first()
                .getData().getMsgs().get(0).getJump());
        FundingItemOrderActivity order = startedActivity(FundingItemOrderActivity.class);
        // The order number text is filled only after the order loads, so its length is the signal
        // that the screen is ready.
        waitFor("the order", () -> order.mTvOrderNumber.getText().length() > 0);
        assertEquals(Arrays.asList("订单详情", "晴天的第一本写真集", "电子写真", "全部原图", "订单号：" + running.get(0).getOrderId(),
                "等待众筹结果...", "离众筹结束还剩6天", "支付成功", "感谢支持！请耐心等待众筹结果"), textsWithoutDates(order));

        // Index 1 is item i2 at 1500 coins, more than the 1000 left, so the server refuses it with
        // the lollipops-short reason checked below.
        pay(items, 1).get().mBtnPay.performClick();
        // waitForDialog(paid) waits for a dialog other than the success one, so the refusal is not
        // mistaken for it.
        Dialog refused = waitForDialog(paid);
        assertEquals("支付失败", title(refused));
        assertEquals("失败原因：\n棒棒糖不足", ((TextView) refused.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The refused payment leaves the order count at one.
        assertEquals(1, orders(1).size());

        // Left while the pay is under way, the screen shows no answer.
        assertSame(refused, dialogAfterLeavingWhilePaying(items, 0));
    }

    @Test
    public void detailJumpShowsThreeTabsAndAnItemOfAMadeFundingIsBoughtAtItsPrice() throws Exception {
        // This user starts with 2000 coins.
        signIn("+8613800000002");
        // Left before the funding has come, the detail shows nothing of it.
        ActivityController<CrowdFundingDetailActivity> left = Robolectric.buildActivity(CrowdFundingDetailActivity.class,
                new Intent(mContext, CrowdFundingDetailActivity.class).putExtra("fundingId", "f1"));
        whileServerWaits(() -> left.setup().pause().stop().destroy());
        settle();
        // Only the empty view is checked here, because this activity's content sits in its pager.
        assertEquals(View.GONE, left.get().mLoadingLayout.getEmptyView().getVisibility());

        // The jump is parsed from JSON and handled from a bare FragmentActivity; it must start
        // CrowdFundingDetailActivity for f2.
        JumpHandler.handleJump(Robolectric.buildActivity(FragmentActivity.class).setup().get(),
                new Gson().fromJson("{\"type\":22,\"id\":\"f2\"}", JumpResponse.class));
        CrowdFundingDetailActivity detail = startedActivity(CrowdFundingDetailActivity.class);
        waitForAdapter(detail.mViewPager);

        assertEquals(Arrays.asList("项目回报", "图文详情", "发起人"), Arrays.asList(
                detail.mTabLayout.getTabAt(0).getText(), detail.mTabLayout.getTabAt(1).getText(), detail.mTabLayout.getTabAt(2).getText()));
        // The first four texts of the returns page are the item title, its content, its price of
        // 300 and the buy label.
        assertEquals(Arrays.asList("春日写真", "九张原图", "300", "购买"), visibleTexts(page(detail.mViewPager, 0).getView()).subList(0, 4));
        WebView description = page(detail.mViewPager, 1).getView().findViewById(R.id.web_view);
        // The description is loaded as HTML data through loadDataWithBaseURL, which the WebView
        // shadow records.
        assertEquals("<p>春日外拍的小片，众筹已成功，原图已经放出。</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);
        // The author tab is selected before its texts are read; its content is checked through
        // waitFor.
        detail.mViewPager.setCurrentItem(2);
        waitFor("the author tab", () -> visibleTexts(page(detail.mViewPager, 2).getView()).containsAll(Arrays.asList("晴天", "春天见")));
        assertEquals("| 已结束", detail.mTvFundingStatus.getText().toString());

        assertEquals("我要购买", detail.mBtnSupport.getText().toString());
        detail.mBtnSupport.performClick();
        FundingItemListActivity items = startedActivity(FundingItemListActivity.class);
        // Index 0 of the made funding is item i3 at 300 coins.
        PayFundingActivity pay = pay(items, 0).get();
        assertEquals("众筹已结束，按商品原价购买", pay.mTvTime.getText().toString());
        pay.mBtnPay.performClick();
        Dialog paid = waitForDialog(null);
        assertEquals("支付成功", title(paid));

        // 2000 − 300 = 1700 coins remain after buying at the item's price.
        assertEquals(1700, DataManager.getInstance(mContext).getWalletInformation().toBlocking().first().getCoin());
        List<FundingOrderResponse> made = orders(3);
        assertEquals(1, made.size());
        assertEquals("春日写真", made.get(0).getInfo().getItemTitle());

        // Left while the buy is under way, the screen shows no answer.
        assertSame(paid, dialogAfterLeavingWhilePaying(items, 1));
    }

    @Test
    public void myFundingsAreListedByTypeAndAnOrderShowsItsProgress() throws Exception {
        // This user backed both fundings, so each has an order to list.
        signIn("+8613800000003");
        MyCrowdFundingActivity my = Robolectric.buildActivity(MyCrowdFundingActivity.class).setup().get();
        List<String> made = Arrays.asList("晴天的春日小片", "商品已生成", "春日写真加花絮", "原图和花絮视频", "800");
        List<String> running = Arrays.asList("晴天的第一本写真集", "众筹中", "电子写真", "全部原图", "500");
        List<String> all = new ArrayList<>(made);
        all.addAll(running);
        // Tab 0 lists the made funding's order before the running one. Tabs 1 and 2 each hold one
        // of them, and tab 3 shows only the empty placeholder text.
        assertEquals(all, tab(my, 0));
        assertEquals(running, tab(my, 1));
        assertEquals(made, tab(my, 2));
        assertEquals(Arrays.asList("这里什么都没有"), tab(my, 3));

        my.mViewPager.setCurrentItem(0);
        RecyclerView list = page(my.mViewPager, 0).getView().findViewById(R.id.rv_cfs);
        waitFor("the first order", () -> list.findViewHolderForAdapterPosition(0) != null);
        // Row 0 of tab 0 is the made funding's order fo1. Its detail shows the success steps, and
        // the comparison uses only its first nine texts.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Arrays.asList("订单详情", "晴天的春日小片", "春日写真加花絮", "原图和花絮视频", "订单号：fo1",
                "商品已生成", "感谢您的支持！请在【已购图集】中查看商品。", "项目众筹成功", "等待出图"),
                textsWithoutDates(startedActivity(FundingItemOrderActivity.class)).subList(0, 9));
    }

    /** Shows the tab of the given position and returns its texts once its list has loaded. */
    private static List<String> tab(MyCrowdFundingActivity my, int position) {
        my.mViewPager.setCurrentItem(position);
        Fragment page = page(my.mViewPager, position);
        // The texts are read again after the wait so the list's loaded rows are returned, not an
        // earlier empty view.
        waitFor("tab " + position, () -> !visibleTexts(page.getView()).isEmpty());
        return visibleTexts(page.getView());
    }

    private static List<String> textsWithoutDates(Activity activity) {
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        // Any text that starts with four digits, a dash, two digits, a dash, two digits and then a
        // space is dropped, so time-stamped lines do not make the comparisons depend on when the
        // test runs.
        texts.removeIf(text -> text.matches("\\d{4}-\\d{2}-\\d{2} .*"));
        return texts;
    }

    private void signIn(String phone) throws Exception {
        exchangeKeys();
        // Every seeded user in these tests signs in with the same password.
        signIn(phone, "abc123");
    }

    private List<FundingOrderResponse> orders(int type) {
        // Returns the first page, of up to 20 orders, of the given type, starting from cursor "0".
        return DataManager.getInstance(mContext).getMyFundings(type, "0", 20).toBlocking().first().getData();
    }

    /** Taps the join button of the item at the given index and opens the payment screen. */
    private static ActivityController<PayFundingActivity> pay(FundingItemListActivity items, int index) {
        RecyclerView list = items.mRecyclerView;
        // Item rows start at adapter position 2, so index 0 is position 2. The row is scrolled
        // into view so a view holder exists to click.
        list.scrollToPosition(index + 2);
        waitFor("the item", () -> list.findViewHolderForAdapterPosition(index + 2) != null);
        list.findViewHolderForAdapterPosition(index + 2).itemView.findViewById(R.id.btn_join).performClick();
        return startedController(PayFundingActivity.class);
    }

    /** Pays for the item, leaves the pay screen while the server holds the request, and lets it answer. */
    private static Dialog dialogAfterLeavingWhilePaying(FundingItemListActivity items, int index) {
        ActivityController<PayFundingActivity> leaving = pay(items, index);
        whileServerWaits(() -> {
            leaving.get().mBtnPay.performClick();
            leaving.pause().stop().destroy();
        });
        settle();
        // Returns the latest dialog, so callers compare it with one already shown to prove nothing
        // new appeared.
        return ShadowDialog.getLatestDialog();
    }

    private static PagerAdapter waitForAdapter(ViewPager pager) {
        waitFor("the pages", () -> pager.getAdapter() != null);
        return pager.getAdapter();
    }

    private static Fragment page(ViewPager pager, int position) {
        // instantiateItem is cast to Fragment, so this only works with fragment-based pager
        // adapters.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static Dialog waitForDialog(Dialog previous) {
        // Comparing by identity means a new dialog counts even when it looks the same as the
        // previous one.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString();
    }
}
