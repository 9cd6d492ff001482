/*
 * Shows videos as a vertically paging list in which only the item on screen plays. init copies the
 * video entries from CatAllVideoActivity's shared list, attaches a Home_Adapter and a
 * PagerSnapHelper, then jumps to the position passed in the intent. Each scroll callback derives a
 * page index from the scroll offset. When that index changes, Release_Privious_Player frees the
 * old player and Set_Player builds one on that item's PlayerView. previous_player is therefore the
 * single live player that the lifecycle methods pause, resume and release. Set_Player also counts
 * page changes to show the preloaded interstitial.
 */
package com.video.india.video.status.ui.activity;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.andreilisun.swipedismissdialog.SwipeDismissDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.india.video.status.R;
import com.video.india.video.status.adapter.Home_Adapter;
import com.video.india.video.status.models.VideoListModel;
import com.video.india.video.status.utils.AdUtil;
import com.video.india.video.status.utils.AppUtility;
import com.video.india.video.status.utils.BaseActivity;
import com.video.india.video.status.utils.Fragment_Data_Send;
import com.video.india.video.status.utils.PrefManager;

import java.util.ArrayList;

public class HomeVideoActivity extends BaseActivity implements Player.EventListener, Fragment_Data_Send {

    private RecyclerView recyclerView;
    private ArrayList<VideoListModel.Datum> videoDataList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * The live player: set by Set_Player, released on each page change and in onDestroy, and
     * paused or resumed by the lifecycle methods.
     */
    private SimpleExoPlayer previous_player;
    /**
     * -1 means no page has played yet, so the first scroll callback always differs from it and
     * starts a player; a refresh sets it back to -1 for the same reason.
     */
    private int currentPage = -1;
    private Home_Adapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Counts the players started since the last ad; Set_Player resets it to 0 after trying to show
     * one.
     */
    private int swipe_count = 0;
    private int pastVisibleItems = 0, visibleItemCount = 0, totalItemCount = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * Starts true and is cleared the first time the end of the list is reached, whether or not the
     * network is available.
     */
    private boolean loading = true;
    private ProgressBar p_bar;
    private int totalRecord = 0;
    private boolean isFirst = true;
    private PrefManager prefManager;
    ImageView img_swap;

    @Override
    public void init() {
        super.init();

        p_bar = findViewById(R.id.p_bar);
        prefManager = new PrefManager(HomeVideoActivity.this);

        recyclerView = findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // isFirstTime is cleared before the dialog is shown, so the swipe hint with its animated
        // GIF appears on the first launch only.
        if (prefManager.isFirstTime()) {
            prefManager.setFirstTime(false);
            View view = LayoutInflater.from(HomeVideoActivity.this).inflate(R.layout.dlg_swap, null);
            img_swap = view.findViewById(R.id.img_swap);

            Glide.with(HomeVideoActivity.this).asGif()
                    .load(R.drawable.right_swap).into(img_swap);

            new SwipeDismissDialog.Builder(HomeVideoActivity.this)
                    .setView(view).build().show();
        } else {
            new SwipeDismissDialog.Builder(HomeVideoActivity.this)
                    .setLayoutResId(R.layout.raw_full_video_activity).build();
        }

        // Snaps scrolling to one item at a time, so the list moves page by page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        // Copies only VideoListModel.Datum entries and skips any other element type in the shared
        // list, so indexes in videoDataList count Datum entries only.
        for (int i = 0; i < CatAllVideoActivity.videoAllDataList.size(); i++) {
           if (CatAllVideoActivity.videoAllDataList.get(i) instanceof VideoListModel.Datum){
               videoDataList.add((VideoListModel.Datum) CatAllVideoActivity.videoAllDataList.get(i));
           }
        }

        // Only the download button is handled: it shows an interstitial, then downloads with a
        // third argument that joins name and id, e.g. name Song and id 12 give Song12.
        adapter = new Home_Adapter(mContext, videoDataList, (position, item, view) -> {

            if (view.getId() == R.id.download_layout) {
                AdUtil.showInterstitial(this);
                AppUtility.downLoadVideo(this, item.getVideoUrl(), item.getName()+item.getId(), false);
            }
        });
        // Stable ids let RecyclerView match old and new item views on notifyDataSetChanged, as
        // called from onDataSent.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Integer division turns the pixel offset into a page index, assuming each item is
                // as tall as the list; e.g. an offset of 2500 with a height of 1200 gives page 2.
                // A height of 0 would make the division throw.
                final int currentPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();

                if (currentPosition != currentPage) {
                    currentPage = currentPosition;
                    // The old player is released before the next one is built, so at most one
                    // player holds decoders and audio at a time.
                    Release_Privious_Player();
                    Set_Player(currentPage);
                }

                // Only downward scrolls can reach the end of the list, so upward scrolls skip the
                // end check.
                if (dy > 0) {
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (loading) {
                        // True when the last visible item is the last item, e.g. first visible
                        // position 8 plus 2 visible children reaches a total of 10.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (AppUtility.isNetworkAvailable(HomeVideoActivity.this)) {
                                loading = false;
                                if (!isFirst) {
                                    if (videoDataList.size() <= totalRecord) {
                                        recyclerView.setAdapter(adapter);
                                    }
                                }
                            } else {
                                // When offline, this shows a dialog that cannot be cancelled. Try
                                // again dismisses it only after the network is back, and Cancel
                                // closes the app. Clearing loading keeps later scroll callbacks
                                // from showing another one.
                                loading = false;
                                final Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                dialog.getWindow().setBackgroundDrawable(null);
                                dialog.setCancelable(false);
                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                                    if (AppUtility.isNetworkAvailable(HomeVideoActivity.this)) {
                                        dialog.dismiss();
                                        loading = false;
                                        if (!isFirst) {
                                            if (videoDataList.size() <= totalRecord) {
                                                recyclerView.setAdapter(adapter);
                                            }
                                        }
                                    }
                                });
                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
                                    finishAffinity();
                                });
                                dialog.show();
                            }
                        }
                    }
                }
            }
        });

        swipeRefresh = findViewById(R.id.swiperefresh);
        // Sets the pulled spinner's end position to 200 px from the top, not scaled.
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        swipeRefresh.setColorSchemeResources(R.color.colorBlack);
        // A refresh only resets currentPage, so the next scroll callback starts a player again,
        // and hides the spinner.
        swipeRefresh.setOnRefreshListener(() -> {
            currentPage = -1;
            swipeRefresh.setRefreshing(false);
        });


        // Opens at the tapped video, an index into videoDataList that defaults to 0 when the extra
        // is absent.
        recyclerView.scrollToPosition(getIntent().getIntExtra("position", 0));

        Load_add();
    }

    /**
     * Loads an interstitial whose unit id comes from the AppUtility GOOGLE_INT setting, defaulting
     * to an empty string. It reloads the ad each time one is closed, so Show_add finds a fresh
     * one.
     */
    private void Load_add() {

        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(AppUtility.getString(mContext, "GOOGLE_INT", ""));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void Set_Player(int currentPage) {

        // currentPage must be a valid index into videoDataList, or get throws.
        VideoListModel.Datum datum = videoDataList.get(currentPage);

        // A new player for every page; the caller has already released the previous one.
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(mContext).build();
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "WeStatus"));
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(defaultDataSourceFactory).createMediaSource(Uri.parse(datum.getVideoUrl()));
        Log.d("resp", datum.getVideoUrl());
        player.prepare(videoSource);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Registers this activity, whose onPlayerStateChanged shows or hides the spinner for this
        // player.
        player.addListener(this);

        // findViewByPosition returns null when the item at this position is not laid out, so this
        // relies on the snapped item being attached.
        View itemView = layoutManager.findViewByPosition(currentPage);
        PlayerView playerView = itemView.findViewById(R.id.playerview);
        playerView.setPlayer(player);

        player.setPlayWhenReady(true);
        // Stored before the touch handler is attached so that taps act on this player.
        previous_player = player;

        playerView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    super.onFling(e1, e2, velocityX, velocityY);
                    float diffX = Math.abs(e1.getX() - e2.getX());
                    if (diffX > 100) {
                        if (diffX < 1000) {

                        } else if (diffX == 1000) {

                        } else {

                        }
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);
                    // A tap toggles play-when-ready: a paused video resumes and a playing one
                    // pauses. player is the local captured here and previous_player is the field;
                    // they are the same object until the next page change.
                    if (!player.getPlayWhenReady()) {
                        previous_player.setPlayWhenReady(true);

                    } else {

                        previous_player.setPlayWhenReady(false);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap only resumes playback and never pauses it.
                    if (!player.getPlayWhenReady()) {
                        previous_player.setPlayWhenReady(true);
                    }
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch, so the PlayerView's own onTouchEvent,
                // including its controller, never sees them.
                return true;
            }
        });

        LinearLayout sound_image_layout = itemView.findViewById(R.id.sound_image_layout);

        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.d_clockwise_rotation);
        // Starts the rotation on the current item's sound icon each time a new page begins
        // playing.
        sound_image_layout.startAnimation(mAnimation);

        swipe_count++;

        // Shows an ad on every fifth player start, e.g. counts 1 to 4 do nothing, and 5 tries to
        // show the ad and resets the count to 0.
        if (swipe_count > 4) {
            Show_add();
            swipe_count = 0;
        }
    }

    private void Show_add() {
        // Does nothing if the ad has not finished loading, yet the caller still resets the count.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onDataSent(String data) {
        // Removes and reinserts the current item at the same index, so the list order is
        // unchanged, and notifyDataSetChanged then rebinds every visible item. The data argument
        // is not read.
        VideoListModel.Datum datum = videoDataList.get(currentPage);
        videoDataList.remove(currentPage);
        videoDataList.add(currentPage, datum);
        adapter.notifyDataSetChanged();
    }

    private void Release_Privious_Player() {
        if (previous_player != null) {
            // Removing the listener first stops this player's state callbacks from reaching the
            // spinner during and after release.
            previous_player.removeListener(this);
            previous_player.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (previous_player != null) {
            // Resumes the live player when the activity returns; onPause and onStop both pause it.
            previous_player.setPlayWhenReady(true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (previous_player != null) {
            previous_player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (previous_player != null) {
            previous_player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previous_player != null) {
            // Frees whichever player is still live when the activity ends.
            previous_player.release();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering shows the spinner and ready hides it, while the idle and ended states leave it
        // as it is.
        if (playbackState == Player.STATE_BUFFERING)
            p_bar.setVisibility(View.VISIBLE);
        else if (playbackState == Player.STATE_READY) {
            p_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getResourcesName() {
        // Supplies the fragment_home layout, which holds the recylerview, swiperefresh and p_bar
        // views looked up in init.
        return R.layout.fragment_home;
    }
}
