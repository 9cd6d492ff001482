/*
 * Runs the app's start once and prints what the home screen shows, without asserting anything.
 * ApiServer is started on port 0, which lets the system pick a free port. The launcher then runs
 * through AppRunner.startToHome and the feed is loaded. The tab labels, icon sizes and alphas, and
 * the titles of the laid-out feed pages are printed, and the server is stopped in finally even
 * when a step throws.
 */
package com.video.india.video.status;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.india.video.status.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import api.ApiServer;

/**
 * The app's start, as its host runs it (see README): the API stand-in, then the launcher with
 * storage allowed, then the home screen once its feed has loaded, printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            HomeActivity home = AppRunner.startToHome().get();
            RecyclerView feed = AppRunner.loadedList(home, R.id.recylerview);

            List<String> tabs = new ArrayList<>();
            ViewGroup bar = home.findViewById(R.id.bottomBar);
            for (int i = 0; i < bar.getChildCount(); i++) {
                View tab = bar.getChildAt(i);
                // A tab's second child is its label and its first child is its icon; the selected
                // tab's entry is wrapped in brackets.
                String title = ((TextView) ((ViewGroup) tab).getChildAt(1)).getText().toString();
                View icon = ((ViewGroup) tab).getChildAt(0);
                title += " (icon " + icon.getWidth() + "x" + icon.getHeight() + ", alpha " + icon.getAlpha() + ")";
                tabs.add(tab.isSelected() ? "[" + title + "]" : title);
            }
            List<String> inView = new ArrayList<>();
            // Only the pages laid out on screen are listed, while the adapter count printed after
            // them covers every loaded item.
            for (int i = 0; i < feed.getChildCount(); i++) {
                inView.add(((TextView) feed.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
            }
            System.out.println("Activity: " + home.getClass().getSimpleName());
            System.out.println("Tabs: " + String.join(" | ", tabs));
            System.out.println("Videos in view: " + String.join(", ", inView));
            System.out.println("Items in the list: " + feed.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
