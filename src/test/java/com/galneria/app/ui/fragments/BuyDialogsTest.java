/*
 * Signs in as u2 against the server of StandInTestBase, shows each buy dialog in a Robolectric
 * activity, and records every BuyGoodsEvent posted as one line of text so a whole choice is
 * checked with one string comparison. choose shows a dialog, polls until the balance and the
 * button's listener are in place, optionally unticks the ticket box, checks the button label and
 * clicks, then waits for the dialog to close. The last test makes the server fail while the
 * dialogs load and expects their buttons disabled.
 */
package com.galneria.app.ui.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.data.event.BuyGoodsEvent;
import com.galneria.app.data.model.BuyGoodsModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The buy dialogs' choice between a ticket, coins alone and charging first, against u2's wallet
 * on the stand-in server: 2000 coins and a ticket worth 100.
 */
public class BuyDialogsTest extends StandInTestBase {
    /**
     * Filled by Receiver, read and cleared by choose; each entry is one event.
     */
    private final List<String> mEvents = new ArrayList<>();
    private AppCompatActivity mActivity;

    /**
     * Writes the action, then the page id if set, then each extra entry as key=value; sorting the
     * keys through a TreeSet keeps the text stable whatever order the map iterates in, e.g. "5
     * page position=3 ticketId=t1".
     */
    public class Receiver {
        @Subscribe
        public void onBuyGoodsEvent(BuyGoodsEvent event) {
            StringBuilder text = new StringBuilder().append(event.action);
            if (event.pageId != null) {
                text.append(" ").append(event.pageId);
            }
            if (event.extra != null) {
                for (String key : new TreeSet<>(event.extra.keySet())) {
                    text.append(" ").append(key).append("=").append(event.extra.get(key));
                }
            }
            mEvents.add(text.toString());
        }
    }

    @Before
    public void signInAsU2() throws Exception {
        // Key exchange comes first, then sign-in as the user whose wallet the expected labels and
        // amounts assume.
        exchangeKeys();
        signIn("+8613800000002", "abc123");
        // Registered on the default EventBus so the events the dialogs post reach mEvents.
        EventBus.getDefault().register(new Receiver());
        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        mActivity.setTheme(R.style.AppTheme);
    }

    /** Shows the dialog, waits for the balance, then taps the ticket box (if asked) and the button. */
    private String choose(DialogFragment dialog, int buttonId, boolean untickTicket, String buttonText) {
        // Drops events from earlier choices, so the result holds only this dialog's events.
        mEvents.clear();
        dialog.show(mActivity.getSupportFragmentManager(), "buy");
        View view = waitForView(dialog);
        // Waits for both the balance text and the button's click listener before touching the
        // dialog, since a click before the listener is set would do nothing.
        waitFor("the balance", () -> "账户余额：2000".equals(((TextView) view.findViewById(R.id.tv_balance)).getText().toString())
                && view.findViewById(buttonId).hasOnClickListeners());
        // Unticking makes the dialog pay in coins, or ask to charge, instead of spending the
        // ticket.
        if (untickTicket) {
            view.findViewById(R.id.cb_ticket).performClick();
        }
        // With the ticket the label carries the price less the ticket's 100, e.g. 2050 gives 1950;
        // without it the label has no amount.
        assertEquals(buttonText, ((TextView) view.findViewById(buttonId)).getText().toString());
        view.findViewById(buttonId).performClick();
        // getDialog turns null once the dialog is dismissed, so the events are read only after the
        // dialog has acted on the click.
        waitFor("the dialog to close", () -> dialog.getDialog() == null);
        return String.join(", ", mEvents);
    }

    private static View waitForView(DialogFragment dialog) {
        waitFor("the dialog", () -> dialog.getView() != null);
        return dialog.getView();
    }

    @Test
    public void buyGoodsUsesTheTicketWhenItCoversThePriceElseCoinsElseAsksToCharge() {
        // 2050 less the ticket's 100 is 1950, within the 2000 balance, so action 2 is sent with
        // the ticket id.
        assertEquals("2 ticketId=t1", choose(BuyGoodsDialogFragment.newInstance(
                new BuyGoodsModel(1, "s2", null, 2050).media(2, 0)), R.id.btn_buy_goods, false, "购买（1950棒棒糖）"));
        // The same price without the ticket exceeds 2000 by 50, so action 3 reports that lack.
        assertEquals("3 lack=50", choose(BuyGoodsDialogFragment.newInstance(
                new BuyGoodsModel(1, "s2", null, 2050).media(2, 0)), R.id.btn_buy_goods, true, "购买"));
        // 1990 fits the balance on its own, so action 2 goes out with no extras.
        assertEquals("2", choose(BuyGoodsDialogFragment.newInstance(
                new BuyGoodsModel(1, "s2", null, 1990).media(2, 0)), R.id.btn_buy_goods, true, "购买"));
        // A contact is bought with coins alone, naming its type.
        assertEquals("2 contactType=wx", choose(BuyGoodsDialogFragment.newInstance(
                new BuyGoodsModel(2, "u1", null, 300).contact("wx")), R.id.btn_buy_goods, false, "购买"));
        // 2500 against 2000 lacks 500, so even a contact asks to charge first.
        assertEquals("3 lack=500", choose(BuyGoodsDialogFragment.newInstance(
                new BuyGoodsModel(2, "u1", null, 2500).contact("qq")), R.id.btn_buy_goods, false, "购买"));
    }

    @Test
    public void buyDownloadSendsItsPageAndPositionWithTheSameChoice() {
        // The download dialog sends action 5 where the goods dialog sends 2, and adds the page id
        // and position it was given; charging still uses action 3.
        assertEquals("5 page position=3 ticketId=t1", choose(BuyDownloadDialogFragment.newInstance(
                new BuyGoodsModel(3, "s2", null, 2050).media(2, 0), "page", 3), R.id.btn_buy_download, false, "下载（1950棒棒糖）"));
        assertEquals("3 page lack=50 position=3", choose(BuyDownloadDialogFragment.newInstance(
                new BuyGoodsModel(3, "s2", null, 2050).media(2, 0), "page", 3), R.id.btn_buy_download, true, "下载"));
        assertEquals("5 page position=3", choose(BuyDownloadDialogFragment.newInstance(
                new BuyGoodsModel(3, "s2", null, 1990).media(2, 0), "page", 3), R.id.btn_buy_download, true, "下载"));
    }

    @Test
    public void withoutTheBalanceNeitherDialogLetsTheUserBuy() {
        // Both at 1990, a price the balance would cover, so a disabled button can only come from
        // the failed balance load.
        DialogFragment[] dialogs = {BuyGoodsDialogFragment.newInstance(new BuyGoodsModel(1, "s2", null, 1990).media(2, 0)),
                BuyDownloadDialogFragment.newInstance(new BuyGoodsModel(3, "s2", null, 1990).media(2, 0), "page", 3)};
        int[] buttons = {R.id.btn_buy_goods, R.id.btn_buy_download};
        for (int i = 0; i < dialogs.length; i++) {
            DialogFragment dialog = dialogs[i];
            // The server fails only while the dialog is shown and settles; the button is checked
            // after that.
            whileServerFails(() -> {
                dialog.show(mActivity.getSupportFragmentManager(), "buy");
                waitForView(dialog);
                settle();
            });
            View button = dialog.getView().findViewById(buttons[i]);
            // The listener is still attached; the disabled state is what keeps the user from
            // buying.
            assertTrue(button.hasOnClickListeners());
            assertFalse(button.isEnabled());
            dialog.dismiss();
        }
    }
}
