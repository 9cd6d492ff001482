/*
 * Tests the Latest and Popular tabs, which show VideoListFragment grids in rl_video_list, and the
 * AllVideoActivity pager that a grid item opens. openTab clicks a bottom-bar tab and waits for the
 * grid. nameAt reads a laid-out item's title. The tests check the parameters of the
 * "trending_video" and "videos" calls, the order of items, the retry after failed or refused
 * answers, and the stop once all records are loaded.
 */
package com.video.india.video.status;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.video.india.video.status.ui.activity.AllVideoActivity;
import com.video.india.video.status.models.VideoListModel;
import com.video.india.video.status.ui.activity.HomeActivity;
import com.video.india.video.status.ui.fragment.VideoListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

/**
 * The Latest and Popular tabs, and the list pager they open.
 */
public class VideoListTest extends AppTest {

    private HomeActivity home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private RecyclerView openTab(int position) {
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(position).performClick();
        return AppRunner.loadedList(home, R.id.rl_video_list);
    }

    private static String nameAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void latestListsTrendingVideosAndATapOpensTheListPagerAtThatVideo() {
        RecyclerView grid = openTab(2);
        // Latest makes its first "trending_video" call from 0 with a length of 25, and "Holi 23"
        // comes first as the newest video.
        Map<String, String> call = callsTo("trending_video").get(0);
        assertEquals("0", call.get("start"));
        assertEquals("25", call.get("length"));
        assertEquals("newest first", "Holi 23", nameAt(grid, 0));

        String name = nameAt(grid, 2);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        AllVideoActivity pager = AppRunner.startNext(home, AllVideoActivity.class).get();
        // The pager receives the category id of the tapped item, read here from
        // VideoListFragment's static list at the same position 2.
        assertEquals(((VideoListModel.Datum) VideoListFragment.videoNativeDataList.get(2)).getCategoryId(), pager.getIntent().getStringExtra("category_id"));
        RecyclerView pages = pager.findViewById(R.id.recylerview);
        // The pager scrolls to the tapped position, so page 2 must have a player, be the first
        // visible page and show the same title.
        AppRunner.runUntil("page 2 to play", () -> pages.findViewHolderForAdapterPosition(2) != null
                && ((PlayerView) pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.playerview)).getPlayer() != null);
        assertEquals(2, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(name, nameAt(pages, 2));

        // Downloading from the pager page saves exactly one file, whose name starts with that
        // page's title.
        pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.download_layout).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "WeVideo");
        AppRunner.runUntil("the download", () -> folder.list() != null && folder.list().length == 1);
        assertEquals(true, folder.list()[0].startsWith(name));
    }

    @Test
    public void popularListsVideosByViewsDescending() {
        RecyclerView grid = openTab(3);
        // Popular's newest "videos" call orders by view, descending, so the most viewed video,
        // "Chai 15", comes first.
        Map<String, String> call = callsTo("videos").get(callsTo("videos").size() - 1);
        assertEquals("view", call.get("order_column"));
        assertEquals("desc", call.get("order_by"));
        assertEquals("the most viewed", "Chai 15", nameAt(grid, 0));
    }

    @Test
    public void thePagerEndsItsRefreshAndShowsOneNoInternetDialogAtItsEnd() throws Exception {
        RecyclerView grid = openTab(2);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        AllVideoActivity pager = AppRunner.startNext(home, AllVideoActivity.class).get();
        assertThePagerEndsItsRefreshAndShowsOneNoInternetDialogAtItsEnd(pager);
    }

    @Test
    public void aFailedOrRefusedPageIsAskedAgainOnTheNextScroll() {
        RecyclerView grid = openTab(2);
        answer("trending_video", 200, "not a page");
        // The same retry pattern as on the home feed: a bad body, then a 500, then the served
        // page, with each new request started by scrolling up 200 pixels and down to the end
        // again.
        grid.scrollBy(0, 10000);
        AppRunner.runUntil("the failed page", () -> callsTo("trending_video").size() == 2 && !ShadowDialog.getLatestDialog().isShowing());

        answer("trending_video", 500, "");
        grid.scrollBy(0, -200);
        grid.scrollBy(0, 10000);
        AppRunner.runUntil("the refused page", () -> callsTo("trending_video").size() == 3 && !ShadowDialog.getLatestDialog().isShowing());

        stopAnswering("trending_video");
        grid.scrollBy(0, -200);
        grid.scrollBy(0, 10000);
        AppRunner.runUntil("the second page", () -> grid.getAdapter().getItemCount() > 25);
    }

    @Test
    public void pagingAsksFromTwentyFiveOnAndStopsOnceTheListHoldsRecordsTotal() {
        RecyclerView grid = openTab(2);
        grid.scrollBy(0, 10000);
        AppRunner.runUntil("the second page", () -> grid.getAdapter().getItemCount() > 25);
        // The second page asks from 25, and a total of 30 means no video was added twice.
        assertEquals("25", callsTo("trending_video").get(1).get("start"));
        assertEquals("each video once", 30, grid.getAdapter().getItemCount());

        grid.scrollBy(0, -200);
        grid.scrollBy(0, 10000);
        // After the list holds every record, a further scroll to the end waits one real second and
        // must not add a third call.
        long settled = System.currentTimeMillis() + 1000;
        AppRunner.runUntil("a second", () -> System.currentTimeMillis() > settled);
        assertEquals(2, callsTo("trending_video").size());
    }
}
