/*
 * Hosts the main screen, a four-tab bottom bar whose selection swaps the fragment in
 * frameContainer, starting with the home fragment. Every tab change first asks AdUtil for an
 * interstitial and then builds a new fragment, so a tab keeps no fragment state between visits.
 */
package com.video.india.video.status.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.eightbitlab.bottomnavigationbar.BottomBarItem;
import com.eightbitlab.bottomnavigationbar.BottomNavigationBar;
import com.video.india.video.status.R;
import com.video.india.video.status.ui.fragment.DiscoverFragment;
import com.video.india.video.status.ui.fragment.HomeFragment;
import com.video.india.video.status.ui.fragment.VideoListFragment;
import com.video.india.video.status.utils.AdUtil;
import com.video.india.video.status.utils.BaseActivity;

public class HomeActivity extends BaseActivity {

    BottomNavigationBar bottomBar;

    @Override
    public void init() {
        super.init();

        AdUtil.showInterstitial(this);
        replaceFragment(new HomeFragment());

        bottomBar = findViewById(R.id.bottomBar);
        replaceFragment(new HomeFragment());

        BottomBarItem tab1 = new BottomBarItem(R.drawable.ic_home, R.string.tab_1);
        BottomBarItem tab2 = new BottomBarItem(R.drawable.ic_search, R.string.tab_2);
        BottomBarItem tab4 = new BottomBarItem(R.drawable.ic_latest, R.string.tab_4);
        BottomBarItem tab5 = new BottomBarItem(R.drawable.ic_populars, R.string.tab_5);

        bottomBar.addTab(tab1);
        bottomBar.addTab(tab2);
        bottomBar.addTab(tab4);
        bottomBar.addTab(tab5);

        bottomBar.setOnSelectListener(position -> {
            AdUtil.showInterstitial(this);
            // Positions follow the addTab order above: 0 is home, 1 is discover, 2 is a
            // VideoListFragment for trending_video, and 3 is a VideoListFragment with the view and
            // desc arguments. Any other position changes nothing.
            switch (position) {

                case 0:
                    replaceFragment(new HomeFragment());
                    break;

                case 1:
                    replaceFragment(new DiscoverFragment());
                    break;

                case 2:
                    replaceFragment(VideoListFragment.newInstance("trending_video", ""));
                    break;

                case 3:
                    replaceFragment(VideoListFragment.newInstance("view", "desc"));
                    break;
            }
        });
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace removes whatever fragment the container held, so only one tab fragment lives in
        // it at a time.
        fragmentTransaction.replace(R.id.frameContainer, fragment);
        // Caps the new fragment at RESUMED, the highest state, so it can fully resume along with
        // the activity.
        fragmentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit is asynchronous, so the swap happens on a later main-thread pass and not before
        // this method returns.
        fragmentTransaction.commit();
    }

    @Override
    public int getResourcesName() {
        return R.layout.activity_home;
    }
}
