/*
 * Tests fragments by handing each one to HomeActivity.replaceFragment on a home screen started
 * straight from HomeActivity. The feed behind them also makes "videos" calls, with popular order,
 * so gridCalls leaves only the calls made by the fragment under test. Each test waits on the
 * fragment's list or view and then checks the number of items, the start offsets sent, the
 * progress dialog, the no-internet dialog or the activities started.
 */
package com.video.india.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import android.widget.Spinner;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.video.india.video.status.ui.activity.HomeActivity;
import com.video.india.video.status.ui.fragment.CatAllVideoFragment;
import com.video.india.video.status.ui.fragment.FavoriteListFragment;
import com.video.india.video.status.ui.fragment.UploadVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Screens that nothing in the app opens yet load when handed to HomeActivity.replaceFragment.
 */
public class OtherScreensTest extends AppTest {

    private HomeActivity home;

    @Before
    public void openHome() {
        // Building HomeActivity directly skips the splash screen, so the tests begin on the home
        // feed.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private RecyclerView loadedGrid() {
        return AppRunner.loadedList(home, R.id.rl_video_list);
    }

    /** The calls for videos made by the screen under test, not by the feed behind it. */
    private List<Map<String, String>> gridCalls() {
        return callsTo("videos").stream().filter(call -> !"popular".equals(call.get("order_column"))).collect(Collectors.toList());
    }

    @Test
    public void favoriteListLoadsFromItsOffset() {
        home.replaceFragment(new FavoriteListFragment());
        // The favorites grid shows 30 videos, and its first call starts at 0.
        assertEquals(30, loadedGrid().getAdapter().getItemCount());
        assertEquals("0", gridCalls().get(0).get("start"));
    }

    @Test
    public void categoryGridFragmentLoadsAndPagesFromTwentyFive() {
        home.replaceFragment(new CatAllVideoFragment());
        RecyclerView grid = loadedGrid();
        // The first load holds 25 videos and the second call starts at 25; a total of 30 shows the
        // second page added only the five videos not already listed.
        assertEquals(25, grid.getAdapter().getItemCount());
        grid.scrollBy(0, 10000);
        AppRunner.runUntil("the second page", () -> grid.getAdapter().getItemCount() > 25);
        assertEquals("25", gridCalls().get(1).get("start"));
        assertEquals("each video once", 30, grid.getAdapter().getItemCount());
    }

    @Test
    public void aFailedOrRefusedPageClosesTheProgressDialog() {
        // Two statuses times two fragments gives four runs. Each run counts the grid calls before
        // swapping in a fresh fragment, then waits for exactly one new call and for the dialog to
        // close.
        for (int status : new int[]{200, 500}) {
            answer("videos", status, "not a page");
            for (Fragment screen : new Fragment[]{new FavoriteListFragment(), new CatAllVideoFragment()}) {
                int before = gridCalls().size();
                home.replaceFragment(screen);
                AppRunner.runUntil("the answer", () -> gridCalls().size() == before + 1 && !ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    @Test
    public void categoryGridFragmentOfflineCancelClosesTheApp() {
        setOnline(false);
        home.replaceFragment(new CatAllVideoFragment());
        // The dialog appears only after the fragment starts, so the test waits for the count of
        // no-internet dialogs to reach one before cancelling.
        AppRunner.runUntil("the no-internet dialog", () -> AppRunner.noInternetDialogs() == 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPickedVideoThatHasNoFilePathOpensNothing() throws Exception {
        UploadVideoFragment upload = new UploadVideoFragment();
        home.replaceFragment(upload);
        AppRunner.runUntil("the screen", () -> upload.getView() != null);
        File picked = new File(Environment.getExternalStorageDirectory(), "WeVideo/picked.mp4");
        // The picked file is offered as a content URI from the file provider, not as a plain file
        // path; result code RESULT_OK with request code 1 must start no activity.
        picked.getParentFile().mkdirs();
        picked.createNewFile();
        Uri uri = FileProvider.getUriForFile(home, "com.video.india.video.status.fileprovider", picked);
        upload.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void uploadVideoLoadsTheCategoryNames() {
        home.replaceFragment(new UploadVideoFragment());
        AppRunner.runUntil("the categories", () -> !callsTo("home").isEmpty() && home.findViewById(R.id.img_select_category) != null);
        // The click is repeated inside the wait, so the spinner is opened again until its adapter
        // holds the three category names.
        AppRunner.runUntil("the answer", () -> {
            home.findViewById(R.id.img_select_category).performClick();
            return ((Spinner) home.findViewById(R.id.spinner1)).getAdapter().getCount() == 3;
        });
    }
}
