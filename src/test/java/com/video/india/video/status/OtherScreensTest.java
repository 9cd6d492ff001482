package com.video.india.video.status;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.video.india.video.status.ui.activity.HomeActivity;
import com.video.india.video.status.ui.fragment.CatAllVideoFragment;
import com.video.india.video.status.ui.fragment.FavoriteListFragment;
import com.video.india.video.status.ui.fragment.UploadVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Screens that nothing in the app opens yet load when handed to HomeActivity.replaceFragment.
 */
public class OtherScreensTest extends AppTest {

    private HomeActivity home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private RecyclerView loadedGrid() {
        return AppRunner.loadedList(home, R.id.rl_video_list);
    }

    @Test
    public void favoriteListLoads() {
        home.replaceFragment(new FavoriteListFragment());
        assertEquals(30, loadedGrid().getAdapter().getItemCount());
    }

    @Test
    public void categoryGridFragmentLoads() {
        home.replaceFragment(new CatAllVideoFragment());
        assertEquals(25, loadedGrid().getAdapter().getItemCount());
    }

    @Test
    public void uploadVideoLoadsTheCategoryNames() {
        home.replaceFragment(new UploadVideoFragment());
        AppRunner.runUntil("the categories", () -> !callsTo("home").isEmpty() && home.findViewById(R.id.img_select_category) != null);
        AppRunner.runUntil("the answer", () -> {
            home.findViewById(R.id.img_select_category).performClick();
            return ((Spinner) home.findViewById(R.id.spinner1)).getAdapter().getCount() == 3;
        });
    }
}
