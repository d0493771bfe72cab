/*
 * Builds a FeedRvAdapter over a list the test owns and fills that list with statuses parsed from
 * JSON that share one author. It then creates and binds a holder for every position the adapter
 * reports, so each test can read the finished row views by id. The list field lives for the whole
 * test, so bind appends to whatever is already there, and a test clears it before binding a second
 * feed. The shown helper reduces a view to its text, "shown" or "gone", so several views can be
 * compared in one list assertion.
 */
package com.galneria.app.ui.adapters;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.galneria.app.R;
import com.galneria.app.data.remote.response.StatusResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** What a feed row shows for each kind of status, and the loading row after them. */
@RunWith(RobolectricTestRunner.class)
public class FeedRvAdapterTest {
    /**
     * Spliced in front of each status's own fields, so a test status only needs the fields it is
     * about.
     */
    private static final String AUTHOR = "\"author\":{\"userId\":\"u1\",\"nick\":\"小鹿\",\"gender\":2,\"age\":29}";
    /**
     * One image entry; the first test puts two in a single status, and that row is expected to use
     * the grid rather than the single view.
     */
    private static final String IMAGE = "{\"mediaType\":1,\"thumb\":\"http://127.0.0.1:9/a.png\"}";

    /**
     * Passed to the adapter's constructor; the tests add to and clear this same list and expect
     * the adapter to see each change, so it is never replaced.
     */
    private final List<StatusResponse> mStatuses = new ArrayList<>();
    private final FeedRvAdapter mAdapter = new FeedRvAdapter(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), mStatuses);

    /** Binds the statuses (JSON objects without their author) and returns their rows, then the loading row. */
    private List<View> bind(int feedType, String... statuses) {
        // Each call appends, so statuses from an earlier bind in the same test stay unless the
        // list was cleared first.
        for (String status : statuses) {
            mStatuses.add(new Gson().fromJson("{" + AUTHOR + "," + status + "}", StatusResponse.class));
        }
        // Set after the statuses are added and before any holder is made; the second test expects
        // type 7 to show the download and pin marks and type 2 to hide them.
        mAdapter.setFeedType(feedType);
        // The loop below creates and binds every holder itself, so this RecyclerView never lays
        // out or recycles rows; it only serves as the parent passed to onCreateViewHolder.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        List<View> rows = new ArrayList<>();
        // The count can include a loading row after the statuses: after showLoadingView, one
        // status gives two rows.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // Each position gets a fresh holder of the view type the adapter picks for it, so no
            // row carries state from an earlier bind.
            RecyclerView.ViewHolder holder = mAdapter.onCreateViewHolder(parent, mAdapter.getItemViewType(i));
            mAdapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /**
     * Any visibility other than VISIBLE reads as "gone", INVISIBLE included; a visible TextView
     * gives its text and any other visible view "shown". A null from findViewById would throw on
     * the next line, so every id asked for must exist in the row.
     */
    private static String shown(View row, int id) {
        View view = row.findViewById(id);
        if (view.getVisibility() != View.VISIBLE) {
            return "gone";
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : "shown";
    }

    @Test
    public void mediaAndPriceLineNameImagesOrAVideoAndMarkAFundingStatus() {
        // Feed type 2 with three statuses: two images sold three times, one funded video, and
        // plain text with an empty media list.
        List<View> rows = bind(2,
                "\"price\":200,\"buyCount\":3,\"medias\":[" + IMAGE + "," + IMAGE + "]",
                "\"price\":50,\"isFunding\":true,\"medias\":[{\"mediaType\":2,\"duration\":15000,\"thumb\":\"http://127.0.0.1:9/v.png\"}]",
                "\"text\":\"周末去爬山\",\"medias\":[]");

        // The price line is built from price 200 and buyCount 3.
        assertEquals("遮挡图片售价200棒棒糖，已售出3套", shown(rows.get(0), R.id.tv_price_information));
        assertEquals(List.of("shown", "gone"), List.of(shown(rows.get(0), R.id.nine_grid_view), shown(rows.get(0), R.id.single_view_container)));
        // With no buyCount in the JSON the sold count reads 0, and isFunding puts a funding tag in
        // front of the line.
        assertEquals("「众筹状态」视频售价50棒棒糖，已售出0套", shown(rows.get(1), R.id.tv_price_information));
        // A single video uses the single-view container with a play icon, and its duration 15000
        // is shown as 00:15, so the duration counts milliseconds.
        assertEquals(List.of("gone", "shown", "shown", "00:15"), List.of(shown(rows.get(1), R.id.nine_grid_view),
                shown(rows.get(1), R.id.single_view_container), shown(rows.get(1), R.id.iv_video_play), shown(rows.get(1), R.id.tv_video_duration)));
        // An empty media list hides the price line and both media views.
        assertEquals(List.of("gone", "gone", "gone"), List.of(shown(rows.get(2), R.id.tv_price_information),
                shown(rows.get(2), R.id.nine_grid_view), shown(rows.get(2), R.id.single_view_container)));
    }

    @Test
    public void downloadPinAndMentionsFollowTheStatusAndTheFeed() {
        // Feed type 7 with two statuses: the first is downloadable, bought for download, pinned
        // and mentions two users; the second is only downloadable and not pinned.
        List<View> personal = bind(7,
                "\"isDownload\":true,\"isBuyDownload\":true,\"downloadCount\":4,\"isTop\":true,\"text\":\"海边\","
                        + "\"atList\":[{\"userId\":\"u2\",\"nick\":\"阿杰\"},{\"userId\":\"u3\",\"nick\":\"晴天\"}]",
                "\"isDownload\":true,\"isTop\":false");

        assertEquals("4", shown(personal.get(0), R.id.tv_download_count));
        // The download label is white when the status was bought for download and the colour
        // #7ED321 when it was not.
        assertEquals(Color.WHITE, ((TextView) personal.get(0).findViewById(R.id.tv_download_text)).getCurrentTextColor());
        assertEquals(Color.parseColor("#7ED321"), ((TextView) personal.get(1).findViewById(R.id.tv_download_text)).getCurrentTextColor());
        assertEquals(List.of("shown", "gone"), List.of(shown(personal.get(0), R.id.iv_top_flag), shown(personal.get(1), R.id.iv_top_flag)));
        // Each mention comes before the text as @ and the nick, followed by two spaces.
        assertEquals("@阿杰  @晴天  海边", shown(personal.get(0), R.id.tv_description));
        // The second status has neither text nor mentions, so its description is hidden.
        assertEquals("gone", shown(personal.get(1), R.id.tv_description));

        // Clearing drops the two personal statuses, so the next bind yields one status row plus
        // the loading row.
        mStatuses.clear();
        // Called before bind so that getItemCount already counts the extra row.
        mAdapter.showLoadingView();
        List<View> recommend = bind(2, "\"isTop\":true");
        // Under feed type 2 the pin and both download views stay hidden even though this status
        // has isTop set.
        assertEquals(List.of("gone", "gone", "gone"), List.of(shown(recommend.get(0), R.id.iv_top_flag),
                shown(recommend.get(0), R.id.tv_download_text), shown(recommend.get(0), R.id.tv_download_count)));
        // The last row is the loading one, turning while the next page loads.
        assertEquals("shown", shown(recommend.get(1), R.id.progress_bar));
    }
}
