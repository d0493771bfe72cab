/*
 * Drives the wallet screens under Robolectric against the server data seeded by StandInTestBase:
 * each test signs in as a seeded user, builds an activity, clicks, taps or scrolls, then uses
 * waitFor until the asynchronous answer shows. Assertions read both the UI (visible texts, the
 * latest toast or dialog) and the server's state through blocking DataManager calls in wallet()
 * and bills(). toast(), alertTitle() and alertMessage() read whatever Robolectric recorded last,
 * so each must follow the action it checks. The Pingpp paid flag and the added list copies are
 * reset in finally blocks.
 */
package com.galneria.app.ui.activities.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.remote.response.BillResponse;
import com.galneria.app.data.remote.response.RuleResponse;
import com.galneria.app.data.remote.response.WalletResponse;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet's jobs against the stand-in server: charging (through the billing stand-in), bills,
 * withdrawing and tickets. Seed: u1 has 1500 coins and two bills, u2 2000 coins from a charge and
 * two tickets, u3 100 coins; none has a bound account.
 */
public class WalletJobsTest extends StandInTestBase {

    @Test
    public void chargeIsLeftUnpaidByTheBillingSoTheBalanceStaysAndTheUsedNewUserRuleCannotBePicked() throws Exception {
        WalletActivity wallet = openWallet("+8613800000002");
        String balance = wallet.mTvBalance.getText().toString();
        // Counts the first page of type-0 bills before the charge, so the end can check that an
        // unpaid charge adds none.
        int bills = bills(0).size();

        // For this user, who already charged, row 0 opens no charge dialog, matching the test's
        // claim that the used new-user rule cannot be picked.
        tap(wallet.mLvRecharge, 0);
        assertNull(wallet.getSupportFragmentManager().findFragmentByTag("charge"));

        tap(wallet.mLvRecharge, 1);
        // The charge dialog lives in a DialogFragment tagged "charge"; its Dialog is fetched to
        // click the payment buttons inside it.
        Dialog charge = ((DialogFragment) wallet.getSupportFragmentManager().findFragmentByTag("charge")).getDialog();
        assertEquals(Arrays.asList("充值600棒棒糖", "6.0元", "支付宝支付", "微信支付"), visibleTexts(charge.getWindow().getDecorView()));
        charge.findViewById(R.id.btn_alipay).performClick();
        // The payment ends asynchronously, and this test leaves answerPaidForTests unset, so it
        // waits for the failure toast.
        waitFor("the payment's end", () -> "支付失败,请稍后重试".equals(toast()));

        // The balance is checked twice, once as shown and once as the server's coin count.
        assertEquals(balance, wallet.mTvBalance.getText().toString());
        assertEquals(balance, String.valueOf(wallet().getCoin()));
        assertEquals(bills, bills(0).size());
    }

    @Test
    public void paidChargeAddsItsCoinsAndTicketAndUsesUpTheNewUserRule() throws Exception {
        WalletActivity wallet = openWallet("+8613800000003");
        tap(wallet.mLvRecharge, 0);
        // Makes the payment answer as paid; the finally block clears it even if the wait below
        // times out, so later tests do not see it.
        Pingpp.answerPaidForTests = true;
        try {
            ((DialogFragment) wallet.getSupportFragmentManager().findFragmentByTag("charge")).getDialog()
                    .findViewById(R.id.btn_wx_pay).performClick();
            // u3 starts with 100 coins, so 200 means the row-0 charge added 100.
            waitFor("the new balance", () -> "200".equals(wallet.mTvBalance.getText().toString()));
        } finally {
            Pingpp.answerPaidForTests = false;
        }
        assertEquals("支付成功.", toast());
        assertEquals("1", wallet.mTvTicket.getText().toString());
        assertEquals(200, wallet().getCoin());
        // Rule 0 is still flagged first but is no longer available once this user has charged.
        RuleResponse newUserRule = DataManager.getInstance(mContext).getChargeRules().toBlocking().first().get(0);
        assertTrue(newUserRule.isFirst());
        assertFalse(newUserRule.isAvailable());
    }

    @Test
    public void billsAreListedNewestFirstAndPagedToTheirEnd() throws Exception {
        WalletActivity wallet = openWallet("+8613800000001");
        wallet.mBtnTransactionRecord.performClick();
        TransactionRecordActivity records = startedActivity(TransactionRecordActivity.class);
        // The pager toasts this text when no further page exists, so all bills are loaded by then.
        waitFor("the last page", () -> "没有更多数据了".equals(toast()));

        assertEquals(Arrays.asList("交易记录", "棒棒糖", "1500", "购买状态：晴天", "-100", "阿杰 购买状态", "+1500"),
                textsWithoutDates(records));
    }

    @Test
    public void aLaterPageOfBillsOrTicketsThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        // u1's 2 bills and 20 copies, u2's 2 tickets and 21 copies: a page of 20 and a second one.
        List<Object> copies = new ArrayList<>(copies("bills", "u1", 20));
        copies.addAll(copies("tickets", "u2", 21));
        try {
            openWallet("+8613800000001").mBtnTransactionRecord.performClick();
            RecyclerView records = startedActivity(TransactionRecordActivity.class).mRvRecords;
            // The adapter counts one row beyond the entries: u1's 22 bills show as 20 + 1 = 21
            // after the first page and 22 + 1 = 23 after the second.
            waitFor("the first bills", () -> records.getAdapter().getItemCount() == 21);
            // The second page is requested while the server fails, so it does not load; the next
            // scroll must request it again.
            whileServerFails(() -> scrollDown(records));
            scrollDown(records);
            waitFor("the other bills", () -> records.getAdapter().getItemCount() == 23);

            signIn("+8613800000002", "abc123");
            RecyclerView tickets = Robolectric.buildActivity(TicketsActivity.class).setup().get().mRvTickets;
            waitFor("the first tickets", () -> tickets.getAdapter().getItemCount() == 21);
            whileServerFails(() -> scrollDown(tickets));
            scrollDown(tickets);
            // 2 + 21 = 23 tickets plus the extra row gives 24.
            waitFor("the other tickets", () -> tickets.getAdapter().getItemCount() == 24);
        } finally {
            // removeAll drops the copies added above, leaving the seeded entries for later tests.
            serverList("bills").removeAll(copies);
            serverList("tickets").removeAll(copies);
        }
    }

    @Test
    public void withdrawBindsAnAccountThenCashesOutAnAmountWithinTheBalanceThoughCharged() throws Exception {
        WalletActivity wallet = openWallet("+8613800000002");
        wallet.mBtnWithdraw.performClick();
        WithdrawActivity withdraw = startedActivity(WithdrawActivity.class);
        // u2 has no bound account yet and shows its 2000 seeded coins.
        assertTrue(visibleTexts(withdraw.getWindow().getDecorView()).containsAll(Arrays.asList("请绑定支付宝", "还剩余 2000 棒棒糖")));

        withdraw.mEtMoney.setText("10");
        withdraw.mBtnWithdraw.performClick();
        assertEquals("尚未绑定支付宝", alertTitle());
        bindAccount(withdraw, "jie@example.com");
        // A yuan is 100 coins here: 21 asks for 2100 of 2000 coins and is refused, while 15 takes
        // 1500 and leaves 500.
        withdraw.mEtMoney.setText("21");
        withdraw.mBtnWithdraw.performClick();
        assertEquals("您的账户余额不足提现这么多", alertMessage());
        withdraw.mEtMoney.setText("15");
        withdraw.mBtnWithdraw.performClick();
        waitFor("the cash-out", () -> "提现成功".equals(alertTitle()));

        WalletResponse account = wallet();
        assertEquals(500, account.getCoin());
        assertEquals(1500, account.getWithdrawTotal());
        assertEquals("jie@example.com", account.getAccount().getAlipay());
        withdraw.mBtnWithdrawRecord.performClick();
        TransactionRecordActivity records = startedActivity(TransactionRecordActivity.class);
        waitFor("the withdraw record", () -> textsWithoutDates(records).contains("提现到 jie@example.com"));
        assertEquals(Arrays.asList("提现记录", "棒棒糖", "0", "提现到 jie@example.com", "-1500"), textsWithoutDates(records));
    }

    @Test
    public void ticketsAreListedWithTheirExpiryAndTheNotice() throws Exception {
        WalletActivity wallet = openWallet("+8613800000002");
        // The counter shows 1 although the list below holds two tickets, one of them marked
        // expired.
        assertEquals("1", wallet.mTvTicket.getText().toString());
        wallet.mTvTicket.performClick();
        TicketsActivity tickets = startedActivity(TicketsActivity.class);
        waitFor("the tickets", () -> visibleTexts(tickets.mRvTickets).contains("已过期"));

        assertEquals(Arrays.asList("100", "新用户加油券", "50", "活动加油券", "已过期"), textsWithoutDates(tickets.mRvTickets));
        tickets.mBtnNotice.performClick();
        // Runs the pending fragment transaction so the notice dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ((DialogFragment) tickets.getSupportFragmentManager().findFragmentByTag("ticket_notice")).getDialog();
        assertTrue(visibleTexts(notice.getWindow().getDecorView()).contains("加油券可在购买状态或下载时抵扣相应的棒棒糖，过期作废。"));
    }

    @Test
    public void withdrawIsRefusedWithoutAnAccountUnder1250CoinsOrUnderTenYuan() throws Exception {
        // u3 has only 100 coins, so it is refused even after binding.
        WithdrawActivity poor = openWithdraw("+8613800000003");
        poor.mBtnWithdraw.performClick();
        assertEquals("尚未绑定支付宝", alertTitle());
        poor.mTvWithdrawAccount.performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.btn_ok).performClick();
        assertTrue("an empty account keeps the dialog open", bind.isShowing());
        bind.dismiss();
        // Dismissing the dialog with an empty field binds nothing on the server.
        assertNull(wallet().getAccount());
        bindAccount(poor, "sunny@example.com");
        poor.mEtMoney.setText("10");
        poor.mBtnWithdraw.performClick();
        assertEquals("余额不满足提现要求", alertTitle());

        WithdrawActivity rich = openWithdraw("+8613800000001");
        bindAccount(rich, "deer@example.com");
        rich.mEtMoney.setText("9");
        rich.mBtnWithdraw.performClick();
        // 9 is under the 10-yuan minimum, so no coins leave and no type-6 bill is written.
        assertEquals("最低提现金额为10元", alertMessage());
        assertEquals(1500, wallet().getCoin());
        assertEquals(0, bills(6).size());
    }

    private WalletActivity openWallet(String phone) throws Exception {
        // Keys are exchanged before each sign-in; both helpers keep that order.
        exchangeKeys();
        signIn(phone, "abc123");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Waits until both the charge rules and the balance have loaded, as tests read either one.
        waitFor("the wallet", () -> wallet.mLvRecharge.getCount() > 0 && wallet.mTvBalance.getText().length() > 0);
        return wallet;
    }

    private WithdrawActivity openWithdraw(String phone) throws Exception {
        exchangeKeys();
        signIn(phone, "abc123");
        // WithdrawActivity is given the current wallet through the "account" extra instead of
        // being opened from WalletActivity.
        Intent intent = new Intent(mContext, WithdrawActivity.class).putExtra("account", wallet());
        return Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
    }

    /** Scrolls the list to its top and down to its last row, where the next page is asked for. */
    private static void scrollDown(RecyclerView list) {
        // Going to the top first makes the move to the last row a real scroll even when the list
        // already sits at its end.
        list.scrollToPosition(0);
        settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    /** Adds copies of the user's first entry to the stand-in's list of the given name. */
    private static List<Object> copies(String name, String userId, int count) throws ReflectiveOperationException {
        List<Object> list = serverList(name);
        Object entry = null;
        // Each item's private userId is read by reflection, so every item's class must declare
        // that field; only the first match is kept.
        for (Object item : list) {
            Field user = item.getClass().getDeclaredField("userId");
            user.setAccessible(true);
            if (entry == null && userId.equals(user.get(item))) {
                entry = item;
            }
        }
        List<Object> copies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A Gson round trip makes distinct copies, so removeAll later takes these objects and
            // not the seeded entry; if no entry matches, entry stays null and getClass throws.
            copies.add(new Gson().fromJson(new Gson().toJson(entry), entry.getClass()));
        }
        list.addAll(copies);
        return copies;
    }

    private static void bindAccount(WithdrawActivity withdraw, String account) {
        withdraw.mTvWithdrawAccount.performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.edit_text_view)).setText(account);
        bind.findViewById(R.id.btn_ok).performClick();
        // The label changes only after the server accepts the bind, so its text signals
        // completion.
        waitFor("the bound account", () -> withdraw.mTvWithdrawAccount.getText().toString().equals("提现至：" + account));
    }

    private WalletResponse wallet() {
        return DataManager.getInstance(mContext).getWalletInformation().toBlocking().first();
    }

    private List<BillResponse> bills(int type) {
        // Asks for page "0" with up to 20 bills, so larger counts are cut at 20.
        return DataManager.getInstance(mContext).getBills(type, "0", 20).toBlocking().first().getData();
    }

    private static String toast() {
        // Gives null before any toast; otherwise it reads the message view of the custom toast
        // layout.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    private static String alertTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString();
    }

    private static String alertMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_message)).getText().toString();
    }

    private static List<String> textsWithoutDates(android.app.Activity activity) {
        return textsWithoutDates(activity.getWindow().getDecorView());
    }

    private static List<String> textsWithoutDates(View root) {
        List<String> texts = visibleTexts(root);
        // Drops every text holding a yyyy-MM-dd date, so expected lists do not depend on the day
        // the test runs.
        texts.removeIf(text -> text.matches(".*\\d{4}-\\d{2}-\\d{2}.*"));
        return texts;
    }

    /** Taps a row of the list as a finger does: down and up on it, then the pressed time. */
    private static void tap(ListView list, int position) {
        // getChildAt takes an index among the visible children, so the row at position must be on
        // screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Touches the row's centre, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifting 50 ms after the press keeps it a short tap; idling the main looper one second
        // then runs the posted click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
