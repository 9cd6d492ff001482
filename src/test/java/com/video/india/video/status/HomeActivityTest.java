/*
 * Tests HomeActivity's bottom bar and the full-screen video feed on the Home tab. openHome goes
 * through AppRunner.startToHome, and feed() waits for the feed's list to load. The tests read the
 * parameters of each recorded "videos" call through callsTo, where the last entry is the newest.
 * They change the next answers with answer and stopAnswering to check paging, retry and
 * pull-to-refresh. tap sends a raw touch down and up to a player view, so the player's own touch
 * handling is exercised rather than a click listener.
 */
package com.video.india.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.india.video.status.ui.activity.HomeActivity;
import com.video.india.video.status.ui.fragment.DiscoverFragment;
import com.video.india.video.status.ui.fragment.HomeFragment;
import com.video.india.video.status.ui.fragment.VideoListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

public class HomeActivityTest extends AppTest {

    private HomeActivity home;

    @Before
    public void openHome() {
        home = AppRunner.startToHome().get();
    }

    private Fragment shown() {
        // frameContainer holds the fragment of the selected tab, so shown() reports which screen
        // is current.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    private RecyclerView feed() {
        return AppRunner.loadedList(home, R.id.recylerview);
    }

    private static PlayerView playerOf(RecyclerView feed, int position) {
        // This returns null when the page at that position is not laid out, so callers wait for
        // the view holder before using it.
        return feed.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.playerview);
    }

    private static void tap(View view) {
        // Both events share one down time and are 50 ms apart at a point inside the view, which
        // makes a short single tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void eachTabShowsItsScreen() {
        ViewGroup bar = home.findViewById(R.id.bottomBar);
        String[] titles = {"Home", "Discover", "Latest", "Popular"};
        // Each tab is a ViewGroup whose second child is its label; the order is Home, Discover,
        // Latest, Popular.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertTrue(shown() instanceof HomeFragment);

        bar.getChildAt(1).performClick();
        // Fragment switches do not finish at once, so each tab change is awaited with runUntil
        // instead of being asserted straight away.
        AppRunner.runUntil("Discover", () -> shown() instanceof DiscoverFragment);
        bar.getChildAt(2).performClick();
        AppRunner.runUntil("Latest", () -> shown() instanceof VideoListFragment);
        // Latest and Popular both show VideoListFragment and differ only in their arguments: type
        // "trending_video" for Latest, and type "view" with order "desc" for Popular.
        assertEquals("trending_video", shown().getArguments().getString("type"));
        bar.getChildAt(3).performClick();
        AppRunner.runUntil("Popular", () -> "view".equals(shown().getArguments().getString("type")));
        assertEquals("desc", shown().getArguments().getString("order"));
        bar.getChildAt(0).performClick();
        AppRunner.runUntil("Home", () -> shown() instanceof HomeFragment);
    }

    @Test
    public void feedPlaysTheSnappedPageAndATapPausesAndResumesIt() {
        RecyclerView feed = feed();
        // The newest "videos" call is the feed's first page: popular order, 25 items, starting at
        // 0.
        Map<String, String> first = callsTo("videos").get(callsTo("videos").size() - 1);
        assertEquals("popular", first.get("order_column"));
        assertEquals("25", first.get("length"));
        assertEquals("0", first.get("start"));
        // Each page is as tall as the list, so exactly one video fills the screen.
        assertEquals(feed.getHeight(), feed.getChildAt(0).getHeight());

        PlayerView playerView = playerOf(feed, 0);
        Player player = playerView.getPlayer();
        assertTrue(player.getPlayWhenReady());
        AppRunner.runUntil("the spinner to follow the player to ready", () -> home.findViewById(R.id.p_bar).getVisibility() == View.GONE);

        // The first tap pauses playback and the second resumes it, with play-when-ready following
        // each tap.
        tap(playerView);
        assertFalse(player.getPlayWhenReady());
        tap(playerView);
        assertTrue(player.getPlayWhenReady());

        // Scrolling one list height snaps to page 1, which gets its own player, while page 0's
        // player stops playing when ready.
        feed.scrollBy(0, feed.getHeight());
        AppRunner.runUntil("a player on page 1", () -> feed.findViewHolderForAdapterPosition(1) != null && playerOf(feed, 1).getPlayer() != null);
        assertNotSame(player, playerOf(feed, 1).getPlayer());
        assertFalse("the previous page's player is released", player.getPlayWhenReady());
    }

    @Test
    public void theEndOfTheFeedLoadsTheNextPageAndPullingReloadsItFromTheStart() throws Exception {
        RecyclerView feed = feed();
        int before = callsTo("videos").size();
        // Scrolling 24 heights reaches item 24, the last of the 25 first loaded, which asks for
        // the next page; the test expects that call to start at "20".
        feed.scrollBy(0, feed.getHeight() * 24);
        AppRunner.runUntil("the next page", () -> feed.getAdapter().getItemCount() > 25);
        assertEquals("20", callsTo("videos").get(before).get("start"));

        feed.scrollToPosition(0);
        // Pull-to-refresh only starts at the top, so the test waits until the list cannot scroll
        // up before pulling.
        AppRunner.runUntil("the top", () -> !feed.canScrollVertically(-1));
        SwipeRefreshLayout swipe = home.findViewById(R.id.swiperefresh);
        AppRunner.pull(swipe);
        AppRunner.runUntil("the refresh to end", () -> !swipe.isRefreshing());
        // The refresh call comes right after the paging call and starts again at 0.
        assertEquals("0", callsTo("videos").get(before + 1).get("start"));
    }

    @Test
    public void aFailedOrRefusedPageIsAskedAgainOnTheNextScroll() {
        RecyclerView feed = feed();
        int before = callsTo("videos").size();
        // The first answer is a 200 whose body is not a page and the second is a 500. Each is
        // awaited by its call count and the progress dialog closing, and a small scroll up and
        // down asks again.
        answer("videos", 200, "not a page");
        feed.scrollBy(0, feed.getHeight() * 24);
        AppRunner.runUntil("the failed page", () -> callsTo("videos").size() == before + 1 && !ShadowDialog.getLatestDialog().isShowing());

        answer("videos", 500, "");
        feed.scrollBy(0, -100);
        feed.scrollBy(0, 100);
        AppRunner.runUntil("the refused page", () -> callsTo("videos").size() == before + 2 && !ShadowDialog.getLatestDialog().isShowing());

        // Once the served pages answer again, the retry loads the next page, and that call still
        // starts at "20".
        stopAnswering("videos");
        feed.scrollBy(0, -100);
        feed.scrollBy(0, 100);
        AppRunner.runUntil("the next page", () -> feed.getAdapter().getItemCount() > 25);
        assertEquals("20", callsTo("videos").get(before + 2).get("start"));
    }

    @Test
    public void aPagesDownloadButtonSavesThatVideo() {
        RecyclerView feed = feed();
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_layout).performClick();

        String name = ((TextView) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_title)).getText().toString();
        File folder = new File(Environment.getExternalStorageDirectory(), "WeVideo");
        // The folder must hold exactly one file, named with the page's title and ending in .mp4.
        AppRunner.runUntil("the download", () -> folder.list() != null && folder.list().length == 1);
        AppRunner.runUntil("the progress dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(folder.list()[0].startsWith(name) && folder.list()[0].endsWith(".mp4"));
    }
}
