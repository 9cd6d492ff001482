/*
 * Tests the Discover tab of HomeActivity under Robolectric. openDiscover starts the home screen,
 * clicks the second bottom-bar tab and waits for the category list, and every test starts from
 * that list. videosOfRow reaches into a category row for its nested list of thumbnails.
 * openFirstVideoOfFirstCategory waits for those thumbnails, clicks the first one and returns the
 * CatVideoActivity it starts, so the player, download and share tests all reach the video screen
 * the same way.
 */
package com.video.india.video.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.india.video.status.ui.activity.CatVideoActivity;
import com.video.india.video.status.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class DiscoverTest extends AppTest {

    private HomeActivity home;
    private RecyclerView rows;

    @Before
    public void openDiscover() {
        // setup() drives the activity through create, start and resume, so the bottom bar exists
        // before its tab is clicked.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        // The Discover tab must be clicked first, since cat_video_list is looked up only after
        // that screen is shown.
        rows = AppRunner.loadedList(home, R.id.cat_video_list);
    }

    private RecyclerView videosOfRow(int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // only ask for row 0, which is on screen once the list has loaded.
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.category_video_list);
    }

    private ActivityController<CatVideoActivity> openFirstVideoOfFirstCategory() {
        // The nested row fills after the outer list, so the click waits for at least one
        // thumbnail; clicking earlier would reach a null child.
        AppRunner.runUntil("the thumbnails", () -> videosOfRow(0).getChildCount() > 0);
        videosOfRow(0).getChildAt(0).performClick();
        return AppRunner.startNext(home, CatVideoActivity.class);
    }

    @Test
    public void eachCategoryRowShowsItsNameVideosAndViewAll() {
        // The served answer holds three categories, the first named "Love" with ten videos, and
        // opening the tab made exactly one "home" call.
        assertEquals(3, rows.getAdapter().getItemCount());
        ViewGroup row = (ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Love", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("View all", ((TextView) row.findViewById(R.id.txt_view_all)).getText().toString());
        assertEquals(10, videosOfRow(0).getAdapter().getItemCount());
        assertEquals(1, callsTo("home").size());
    }

    @Test
    public void aRefusedCategoryListLeavesDiscoverEmpty() {
        // Switching to Home and back makes Discover ask for the categories again, and this time
        // the answer is status 500 with an empty body.
        answer("home", 500, "");
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        // Waiting for the second call and for the progress dialog to close makes sure the refused
        // answer was handled before the empty adapter is checked.
        AppRunner.runUntil("the refused answer", () -> callsTo("home").size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.cat_video_list)).getAdapter().getItemCount());
    }

    @Test
    public void offlineAtTheEndTheNoInternetDialogsCancelClosesTheApp() {
        setOnline(false);
        // A 10000-pixel scroll reaches the end of the list while offline, which brings up the
        // no-internet dialog; its cancel button finishes HomeActivity.
        rows.scrollBy(0, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aThumbnailPlaysThatVideoOnALoopAgainAfterThePauseAndBackClosesIt() {
        AppRunner.runUntil("the thumbnails", () -> videosOfRow(0).getChildCount() > 0);
        // The thumbnail's title is read before the click, so it can be compared with the title on
        // the player screen.
        String name = ((TextView) videosOfRow(0).getChildAt(0).findViewById(R.id.txt_title)).getText().toString();
        ActivityController<CatVideoActivity> screen = openFirstVideoOfFirstCategory();
        CatVideoActivity video = screen.get();

        assertEquals(name, ((TextView) video.findViewById(R.id.txt_title)).getText().toString());
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) video.findViewById(R.id.video)).getPlayer();
        assertTrue(player.getPlayWhenReady());
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        AppRunner.runUntil("the video to play", player::isPlaying);
        // The chain pause, stop, restart, start, resume replays leaving the app and coming back,
        // after which the same player must be playing again.
        screen.pause().stop().restart().start().resume();
        assertTrue("playing again once the app is back", player.isPlaying());

        video.findViewById(R.id.btn_back).performClick();
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
    }

    @Test
    public void downloadSavesTheServedFileUnderItsTitle() throws Exception {
        CatVideoActivity video = openFirstVideoOfFirstCategory().get();
        Intent intent = video.getIntent();
        video.findViewById(R.id.download_layout).performClick();

        // The expected file is WeVideo/<title extra>.mp4 under external storage, so the title
        // passed in the intent decides the saved name.
        File file = new File(Environment.getExternalStorageDirectory(), "WeVideo/" + intent.getStringExtra("title") + ".mp4");
        AppRunner.runUntil("the download", file::exists);
        // The file can exist before its writing ends, so the test also waits for the progress
        // dialog to close before comparing bytes.
        AppRunner.runUntil("the progress dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The expected bytes come from the test resource named after the last path segment of
        // vlink; a vlink ending in clip.mp4 is compared with /api/files/clip.mp4.
        try (InputStream served = getClass().getResourceAsStream("/api/files/" + Uri.parse(intent.getStringExtra("vlink")).getLastPathSegment())) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void shareOffersTheDownloadedFileThroughTheFileProvider() {
        CatVideoActivity video = openFirstVideoOfFirstCategory().get();
        Intent intent = video.getIntent();
        video.findViewById(R.id.share_layout).performClick();

        // Sharing starts a chooser that wraps an ACTION_SEND. Its stream is a content URI from the
        // app's file provider, ending in the title's .mp4 name, and its text contains the package
        // name.
        Intent chooser = AppRunner.nextStarted(video);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.video.india.video.status.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + intent.getStringExtra("title") + ".mp4"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(video.getPackageName()));
    }
}
