/*
 * In @Before, the test opens the second bottom-bar tab, taps view-all on the second category row
 * and keeps the home activity, the grid activity and its list in fields. The tests then check four
 * things in turn. First, the grid's request and that it asks no page beyond its items. Second,
 * that the progress dialog closes on a malformed or failed answer. Third, the pager's refresh and
 * its offline end. Fourth, that a tapped video opens the pager at that page, downloads from it and
 * shows the swipe hint only once.
 */
package com.video.india.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.andreilisun.swipedismissdialog.SwipeDismissDialog;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.india.video.status.ui.activity.CatAllVideoActivity;
import com.video.india.video.status.ui.activity.HomeActivity;
import com.video.india.video.status.ui.activity.HomeVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Discover's "view all" with the stand-in's ad settings on: the category grid, then the pager.
 */
public class CategoryTest extends AppTest {

    private HomeActivity home;
    private CatAllVideoActivity grid;
    private RecyclerView list;

    @Before
    public void openSecondCategory() {
        home = AppRunner.startToHome().get();
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        // More than one child is needed because position 1 is opened next; with only one row,
        // findViewHolderForAdapterPosition(1) would return null.
        AppRunner.runUntil("the categories", () -> home.findViewById(R.id.cat_video_list) != null
                && ((RecyclerView) home.findViewById(R.id.cat_video_list)).getChildCount() > 1);
        RecyclerView rows = home.findViewById(R.id.cat_video_list);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_view_all).performClick();
        grid = AppRunner.startNext(home, CatAllVideoActivity.class).get();
        list = AppRunner.loadedList(grid, R.id.rl_video_list);
    }

    /**
     * Counts each SwipeDismissDialog shown in this test, which tells the swipe hint apart from
     * progress and no-internet dialogs.
     */
    private static long swipeHints() {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof SwipeDismissDialog).count();
    }

    @Test
    public void theGridShowsTheCategorysVideosAndAsksNoPageBeyondThem() {
        // Only the latest videos call is checked, so calls made by earlier screens do not matter.
        int pages = callsTo("videos").size();
        assertEquals("2", callsTo("videos").get(pages - 1).get("category_id"));
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Diwali 2", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());

        // Scrolls far past the end, then waits one second of real time so any next-page request
        // would have gone out; the count of videos calls must not grow.
        list.scrollBy(0, 5000);
        long settled = System.currentTimeMillis() + 1000;
        AppRunner.runUntil("a second", () -> System.currentTimeMillis() > settled);
        assertEquals("the unfilled native-ad slots count for no video", pages, callsTo("videos").size());
    }

    @Test
    public void aFailedOrRefusedPageClosesTheProgressDialog() {
        // First a 200 whose body is not JSON, then a 500; each open must still end with the
        // progress dialog closed.
        answer("videos", 200, "not a page");
        openViewAllOfFirstCategory();
        answer("videos", 500, "");
        openViewAllOfFirstCategory();
    }

    /**
     * Opens the first category's grid and waits for exactly one more videos call and a closed
     * latest dialog; a dialog left open fails by timeout.
     */
    private void openViewAllOfFirstCategory() {
        int before = callsTo("videos").size();
        ((RecyclerView) home.findViewById(R.id.cat_video_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_view_all).performClick();
        // The controller is dropped, because setup() has already created and resumed the grid,
        // which sends the request.
        AppRunner.startNext(home, CatAllVideoActivity.class);
        AppRunner.runUntil("the answer", () -> callsTo("videos").size() == before + 1 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePagerEndsItsRefreshAndShowsOneNoInternetDialogAtItsEnd() throws Exception {
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        HomeVideoActivity pager = AppRunner.startNext(grid, HomeVideoActivity.class).get();
        assertThePagerEndsItsRefreshAndShowsOneNoInternetDialogAtItsEnd(pager);
    }

    @Test
    public void aTappedVideoOpensThePagerThereWithTheSwipeHintOnce() {
        // The title is read before the tap so it can be matched on the pager's page and used in
        // the download file name.
        String name = ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.txt_title)).getText().toString();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        HomeVideoActivity pager = AppRunner.startNext(grid, HomeVideoActivity.class).get();
        assertEquals("2", pager.getIntent().getStringExtra("category_id"));
        assertEquals(1, swipeHints());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        ImageView swap = hint.findViewById(R.id.img_swap);
        // The image is not set at once, so the looper must run until a drawable appears.
        AppRunner.runUntil("the swipe hint's image", () -> swap.getDrawable() != null);

        RecyclerView pages = pager.findViewById(R.id.recylerview);
        // Waits until page 3 is laid out with a player attached to its PlayerView, which shows
        // that the pager opened at the tapped position.
        AppRunner.runUntil("page 3 to play", () -> pages.findViewHolderForAdapterPosition(3) != null
                && ((PlayerView) pages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.playerview)).getPlayer() != null);
        assertEquals(3, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(name, ((TextView) pages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.txt_title)).getText().toString());

        // The tap goes through Home_Adapter's OnItemClick; the test then waits for a file at the
        // path it built from the title.
        pages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.download_layout).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "WeVideo/" + name + "11.mp4");
        AppRunner.runUntil("the download of " + file.getName(), file::exists);

        // The second open reads the first-time flag that the first open stored in this test's
        // preferences.
        pager.finish();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotNull(AppRunner.startNext(grid, HomeVideoActivity.class).get());
        assertEquals("the hint shows on the first open only", 1, swipeHints());
    }
}
