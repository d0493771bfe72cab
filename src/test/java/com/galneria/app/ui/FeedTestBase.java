/*
 * Shared helpers for the feed, viewer and download tests, built on StandInTestBase's launch,
 * sign-in and wait steps. They find the Moment tab's two feeds and read a FeedFragment's private
 * mList by reflection. They scroll a RecyclerView until a given status's row is loaded and bound,
 * and they open the more-actions dialog fragment by its tag. serverStatus and serverCoins read the
 * server through mDataManager, so it must be assigned after sign-in, either by openMoment or by
 * the test itself.
 */
package com.galneria.app.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.ui.fragments.FeedFragment;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the feed, viewer and download job tests: the Moment feeds, their rows and dialogs. */
abstract class FeedTestBase extends StandInTestBase {
    /**
     * Null until openMoment or a test assigns it after sign-in. Every server-reading helper
     * dereferences it.
     */
    protected DataManager mDataManager;

    /** Opens the home screen signed in by the phone, then its Moment tab; returns its recommend feed. */
    protected FeedFragment openMoment(String phone) throws Exception {
        MainActivity home = launch();
        signIn(phone, "abc123");
        mDataManager = DataManager.getInstance(mContext);
        home.findViewById(R.id.tab_moment).performClick();
        FeedFragment feed = momentFeed(home, 0);
        // This waits only for a non-empty list, not for a full page.
        waitFor("the recommend feed", () -> !statuses(feed).isEmpty());
        return feed;
    }

    /**
     * The Moment tab is the fragment tagged home_tab_1. It counts as ready once its child manager
     * holds both feeds, and the tests use page 0 as the recommend feed and page 1 as the followed
     * feed. Waiting first avoids a null tab or an index error while the feeds are still being
     * added.
     */
    protected static FeedFragment momentFeed(MainActivity home, int page) {
        FragmentManager manager = home.getSupportFragmentManager();
        waitFor("the Moment tab's feeds", () -> manager.findFragmentByTag("home_tab_1") != null
                && manager.findFragmentByTag("home_tab_1").getChildFragmentManager().getFragments().size() == 2);
        return (FeedFragment) manager.findFragmentByTag("home_tab_1").getChildFragmentManager().getFragments().get(page);
    }

    @SuppressWarnings("unchecked")
    protected static List<StatusResponse> statuses(FeedFragment feed) {
        try {
            Field field = FeedFragment.class.getDeclaredField("mList");
            field.setAccessible(true);
            return (List<StatusResponse>) field.get(feed);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of the status, scrolled into view, after the pages before it as the user scrolls. */
    protected static View row(FeedFragment feed, String statusId) {
        RecyclerView recyclerView = feed.getView().findViewById(R.id.rv_status);
        List<StatusResponse> list = statuses(feed);
        int position = -1;
        // i walks the adapter positions. Whenever i reaches the end of the loaded list, the feed
        // is scrolled there and settled so it loads its next page. For example, s4 at index 22
        // after a first page of 20 triggers a scroll at i = 20, and the next page brings it in.
        // The search is capped at 100 positions.
        for (int i = 0; position < 0 && i < 100; i++) {
            if (i == list.size()) {
                recyclerView.scrollToPosition(i);
                settle();
            }
            if (i < list.size() && list.get(i).getStatusId().equals(statusId)) {
                position = i;
            }
        }
        assertTrue(statusId + " is not in the feed", position >= 0);
        // The found position is scrolled into view again so that findViewHolderForAdapterPosition
        // returns a bound holder and not null.
        recyclerView.scrollToPosition(position);
        settle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The cast is unchecked, so a fragment of the wrong type fails only where the caller uses it.
     * A missing tag fails here with the tag named.
     */
    protected static <T extends DialogFragment> T dialog(FragmentManager manager, String tag) {
        @SuppressWarnings("unchecked")
        T dialog = (T) manager.findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog;
    }

    /** Opens the row's more-actions sheet, waits for its share link and taps the action. */
    protected static void moreAction(FeedFragment feed, String statusId, int actionId) {
        row(feed, statusId).findViewById(R.id.iv_more).performClick();
        // Settling lets the dialog fragment's transaction commit, so the "more_action" tag can be
        // found in the feed's child fragment manager.
        settle();
        dialog(feed.getChildFragmentManager(), "more_action").getView().findViewById(actionId).performClick();
        settle();
    }

    /** Creates and shows the activity the app started last, of the given type. */
    protected static <T extends FragmentActivity> T next(Class<T> type) {
        return open(type).get();
    }

    /**
     * Settling after the controller is made lets the new screen finish its first loads.
     */
    protected static <T extends FragmentActivity> ActivityController<T> open(Class<T> type) {
        ActivityController<T> controller = startedController(type);
        settle();
        return controller;
    }

    /** The text of the latest toast, the app's yellow ones included. */
    protected static String toast() {
        // The app's own toasts carry tv_toast_message in a custom view. Plain toasts have no such
        // view or field, so their text comes from ShadowToast instead.
        View view = ShadowToast.getLatestToast().getView();
        TextView yellow = view != null ? (TextView) view.findViewById(R.id.tv_toast_message) : null;
        return yellow != null ? yellow.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected StatusResponse serverStatus(String statusId) {
        // getStatusById answers with a list, and its first element is the status asked for.
        return mDataManager.getStatusById(statusId).toBlocking().first().get(0);
    }

    protected int serverCoins() {
        return mDataManager.getWalletInformation().toBlocking().first().getCoin();
    }
}
