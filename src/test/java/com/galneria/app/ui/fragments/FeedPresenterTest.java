/*
 * Builds a FeedPresenter over three dynamic proxies: a FeedRepository that logs each call and
 * answers from mPages, a CommonRepository that answers every call with mAudit, and a view that
 * logs what the presenter tells it. load runs one loadData, idles the main looper, and returns the
 * log for that call alone. Each test then compares that log with the expected repository call and
 * view callback: which feed and cursor are asked for, and whether the presenter reports a first
 * page or a clean reload.
 */
package com.galneria.app.ui.fragments;

import android.os.Looper;

import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.FeedRepository;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.response.NextResponse;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.ui.activities.personal.FeedContract;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** FeedPresenter's paging: which feed it asks, from which cursor, and what the view is told. */
@RunWith(RobolectricTestRunner.class)
public class FeedPresenterTest {
    /**
     * Repository calls and view callbacks in the order they happen; load clears it before each
     * call.
     */
    private final List<String> mCalls = new ArrayList<>();
    /** Pages by cursor, as the server's JSON; a missing cursor fails as a network error. */
    private final Map<String, String> mPages = new HashMap<>();
    /**
     * Returned by every CommonRepository call; while it is true, the tests expect feed types 2 and
     * 8 to report no more data without asking the repository.
     */
    private boolean mAudit;

    private FeedPresenter presenter(int type, String objectId) {
        Gson gson = new Gson();
        FeedRepository feeds = (FeedRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FeedRepository.class}, (proxy, method, args) -> {
                    // Logged before any checks, so a repository call the proxy refuses still shows
                    // in the log.
                    mCalls.add(method.getName() + " " + Arrays.toString(args));
                    // Only Observable-returning methods named getStatus... are answered; any other
                    // call throws and fails the test.
                    if (method.getReturnType() != Observable.class || !method.getName().startsWith("getStatus")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    // The two fixed-list methods return the single status s9 whatever their
                    // argument.
                    if (method.getName().equals("getStatusById") || method.getName().equals("getStatusByList")) {
                        return Observable.just(gson.fromJson("[{\"statusId\":\"s9\"}]", new TypeToken<List<StatusResponse>>() {}.getType()));
                    }
                    // The cursor is taken as the second-to-last argument, which fits calls like
                    // getStatusesByUser [u1, 0, 20] where the page size 20 comes last.
                    String page = mPages.get((String) args[args.length - 2]);
                    // A cursor with no stored page fails with the message offline, which the view
                    // log records.
                    return page == null ? Observable.error(new IOException("offline"))
                            : Observable.just(gson.fromJson(page, new TypeToken<NextResponse<List<StatusResponse>>>() {}.getType()));
                });
        CommonRepository common = (CommonRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CommonRepository.class}, (proxy, method, args) -> mAudit);
        FeedPresenter presenter = new FeedPresenter(common, feeds, type, objectId);
        presenter.attachView((FeedContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FeedContract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onGetDataSuccess")) {
                        List<String> ids = new ArrayList<>();
                        for (StatusResponse status : (List<StatusResponse>) args[0]) {
                            ids.add(status.getStatusId());
                        }
                        // Records the ids shown with the first and clean flags the presenter
                        // passed.
                        mCalls.add("shows " + ids + " first=" + args[1] + " clean=" + args[2]);
                    } else if (method.getName().equals("onGetDataFailed")) {
                        Throwable error = (Throwable) args[0];
                        // An APIException is logged by its code, such as NoMoreDataError, and any
                        // other error by its message.
                        mCalls.add("fails " + (error instanceof APIException ? ((APIException) error).code() : error.getMessage())
                                + " first=" + args[1]);
                    }
                    return null;
                }));
        return presenter;
    }

    private List<String> load(FeedPresenter presenter, boolean clean) {
        mCalls.clear();
        presenter.loadData(clean);
        // Runs whatever the presenter posted to the main looper, so the view callbacks are in the
        // log before it is copied.
        shadowOf(Looper.getMainLooper()).idle();
        // A copy, so the next load clearing mCalls leaves the returned list intact.
        return new ArrayList<>(mCalls);
    }

    @Test
    public void pagesFollowTheServersCursorUntilAnEmptyPageAndACleanLoadStartsOver() {
        // Cursor 0 starts the chain and each page's next names the following cursor; page 3 is
        // empty and points at itself.
        mPages.put("0", "{\"data\":[{\"statusId\":\"a\"},{\"statusId\":\"b\"}],\"next\":\"2\"}");
        mPages.put("2", "{\"data\":[{\"statusId\":\"c\"}],\"next\":\"3\"}");
        mPages.put("3", "{\"data\":[],\"next\":\"3\"}");
        FeedPresenter followed = presenter(1, null);

        // Feed type 1 asks getStatusesByIdol with cursor 0 and size 20, and this first load is
        // both first and clean.
        assertEquals(List.of("getStatusesByIdol [0, 20]", "shows [a, b] first=true clean=true"), load(followed, true));
        // The next load uses cursor 2 from the first page and is neither first nor clean.
        assertEquals(List.of("getStatusesByIdol [2, 20]", "shows [c] first=false clean=false"), load(followed, false));
        // An empty page is reported as NoMoreDataError, not shown as an empty list.
        assertEquals(List.of("getStatusesByIdol [3, 20]", "fails NoMoreDataError first=false"), load(followed, false));
        // A clean load goes back to cursor 0 but is no longer first, since a page has already been
        // shown.
        assertEquals(List.of("getStatusesByIdol [0, 20]", "shows [a, b] first=false clean=true"), load(followed, true));
    }

    @Test
    public void aFailedOrEmptyFirstLoadStaysTheFirstAndFeedsNotToAskReportNoMoreData() {
        FeedPresenter liked = presenter(4, null);
        // With no page stored the request fails offline, and the load still counts as first.
        assertEquals(List.of("getStatusesByLike [0, 20]", "fails offline first=true"), load(liked, true));
        mPages.put("0", "{\"data\":[],\"next\":\"0\"}");
        // An empty first page gives NoMoreDataError with first still true.
        assertEquals(List.of("getStatusesByLike [0, 20]", "fails NoMoreDataError first=true"), load(liked, true));

        mAudit = true;
        // With mAudit true, types 2 and 8 make no repository call at all; the log holds only the
        // failure.
        assertEquals(List.of("fails NoMoreDataError first=true"), load(presenter(2, null), true));
        assertEquals(List.of("fails NoMoreDataError first=true"), load(presenter(8, null), true));
        mAudit = false;
        // With mAudit false again, type 2 asks for the recommended feed.
        assertEquals("getStatusesByRecommend [0, 20]", load(presenter(2, null), true).get(0));
    }

    @Test
    public void eachFeedAsksItsOwnListAndFixedListsAlwaysReplaceTheirItems() {
        mPages.put("0", "{\"data\":[{\"statusId\":\"a\"}],\"next\":\"1\"}");

        // Type 3 passes its object id as the first argument, before cursor and size.
        assertEquals("getStatusesByBuy [1, 0, 20]", load(presenter(3, "1"), true).get(0));
        assertEquals("getStatusesByUser [u1, 0, 20]", load(presenter(7, "u1"), true).get(0));
        FeedPresenter list = presenter(6, "week");
        // Type 6 asks for the fixed list by name and shows s9 as first and clean.
        assertEquals(List.of("getStatusByList [week]", "shows [s9] first=true clean=true"), load(list, true));
        // A non-clean load of a fixed list asks again and still reports clean, so its items
        // replace the old ones.
        assertEquals(List.of("getStatusByList [week]", "shows [s9] first=false clean=true"), load(list, false));
        // Type 5 asks for one status by its id, even on a non-clean load.
        assertEquals("getStatusById [s9]", load(presenter(5, "s9"), false).get(0));
    }
}
