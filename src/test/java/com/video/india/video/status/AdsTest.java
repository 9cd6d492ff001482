/*
 * Both Robolectric tests run on AppTest's servers. One goes through SplashActivity to
 * HomeActivity, then checks that the first screen and the third bottom-bar tab each put an AdView
 * first in their ad container. It also checks that the video list keeps no native ad object. The
 * other test builds HomeActivity directly, skipping the splash, and expects an empty container.
 */
package com.video.india.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;


import com.google.android.gms.ads.AdView;
import com.video.india.video.status.ui.activity.HomeActivity;
import com.video.india.video.status.ui.fragment.VideoListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The stand-in answers every ad "no fill": with the ad settings on, each ad path runs and the
 * screens fill without ads.
 */
public class AdsTest extends AppTest {

    /**
     * Looks in whichever fragment currently fills frameContainer, so after a tab switch it finds
     * the new screen's container.
     */
    private static ViewGroup adContainer(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView().findViewById(R.id.ad_container);
    }

    @Test
    public void withAdsOnBannersAndNativeAdsAreAskedAndTheScreensFillWithoutThem() {
        HomeActivity home = AppRunner.startToHome().get();
        AppRunner.loadedList(home, R.id.recylerview);
        assertTrue(adContainer(home).getChildAt(0) instanceof AdView);

        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        AppRunner.loadedList(home, R.id.rl_video_list);
        assertTrue(adContainer(home).getChildAt(0) instanceof AdView);
        assertEquals("no ad row: every slot went unfilled", 25, VideoListFragment.videoNativeDataList.size());
        assertTrue(VideoListFragment.videoNativeDataList.stream().noneMatch(item -> item instanceof com.google.android.gms.ads.formats.UnifiedNativeAd));
    }

    @Test
    public void withAdsOffNoBannerIsAsked() {
        // Built without SplashActivity, so IS_GOOGLE_AD keeps its default of false.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRunner.loadedList(home, R.id.recylerview);
        assertEquals(0, adContainer(home).getChildCount());
    }
}
