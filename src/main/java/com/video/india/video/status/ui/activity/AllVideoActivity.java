/*
 * A full-screen vertical video pager. It copies the video entries out of VideoListFragment's
 * shared list, shows one per page with a snap helper, and plays only the page in view. The scroll
 * listener works out the page number from the scroll offset. On each page change it releases the
 * old ExoPlayer, builds a new one for the new page and keeps it in previous_player, which the
 * lifecycle callbacks pause, resume and release. Every fifth page change shows an interstitial if
 * one is loaded, and player buffering toggles a progress bar.
 */
package com.video.india.video.status.ui.activity;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.andreilisun.swipedismissdialog.SwipeDismissDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.india.video.status.R;
import com.video.india.video.status.adapter.Home_Adapter;
import com.video.india.video.status.models.VideoListModel;
import com.video.india.video.status.ui.fragment.VideoListFragment;
import com.video.india.video.status.utils.AdUtil;
import com.video.india.video.status.utils.AppUtility;
import com.video.india.video.status.utils.BaseActivity;
import com.video.india.video.status.utils.Fragment_Data_Send;
import com.video.india.video.status.utils.PrefManager;

import java.util.ArrayList;

public class AllVideoActivity extends BaseActivity implements Player.EventListener, Fragment_Data_Send {
    private RecyclerView recyclerView;
    /**
     * -1 means no page is playing yet, so the first scroll callback at offset 0 works out page 0,
     * sees a change and starts a player.
     */
    private int currentPage = -1;
    private LinearLayoutManager layoutManager;
    /**
     * Holds only the Datum entries of the shared list, so an index here can differ from the same
     * video's index in the source list when that list holds other objects.
     */
    private ArrayList<VideoListModel.Datum> videoDataList = new ArrayList<>();
    private int pastVisibleItems = 0, visibleItemCount = 0, totalItemCount = 0;
    private boolean loading = true;
    /**
     * The one live player. The page change code, the tap gestures and every lifecycle callback act
     * on this reference.
     */
    private SimpleExoPlayer previous_player;
    private int totalRecord = 0;
    private boolean isFirst = true;
    private PrefManager prefManager;
    private InterstitialAd mInterstitialAd;
    /**
     * Counts player setups since the last interstitial attempt.
     */
    private int swipe_count = 0;
    ImageView img_swap;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar p_bar;
    private Home_Adapter adapter;

    @Override
    public int getResourcesName() {
        return R.layout.fragment_home;
    }

    @Override
    public void init() {
        super.init();
        p_bar = findViewById(R.id.p_bar);
        prefManager = new PrefManager(this);
        recyclerView = findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // The swipe hint dialog with an animated GIF is shown only on the first launch. The flag
        // is cleared before showing, so it appears once.
        if (prefManager.isFirstTime()) {
            prefManager.setFirstTime(false);
            View view = LayoutInflater.from(this).inflate(R.layout.dlg_swap, null);
            img_swap = view.findViewById(R.id.img_swap);
            Glide.with(this).asGif().load(R.drawable.right_swap).into(img_swap);
            new SwipeDismissDialog.Builder(this).setView(view).build().show();
        } else {
            new SwipeDismissDialog.Builder(this).setLayoutResId(R.layout.raw_full_video_activity).build();
        }

        // Snapping settles each fling on exactly one item, which keeps the scroll offset close to
        // whole multiples of the page height.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        // Keeps only Datum entries and skips any other object in the shared list.
        for (int temp = 0; temp < VideoListFragment.videoAllDataList.size(); temp++) {
            if (VideoListFragment.videoAllDataList.get(temp) instanceof VideoListModel.Datum) {
                videoDataList.add((VideoListModel.Datum) VideoListFragment.videoAllDataList.get(temp));
            }
        }

        // Only a click on download_layout reacts. It shows an interstitial, then downloads the
        // video under the name joined with the id.
        adapter = new Home_Adapter(mContext, videoDataList, (pos, datum, view) -> {
            if (view.getId() == R.id.download_layout) {
                AdUtil.showInterstitial(this);
                AppUtility.downLoadVideo(this, datum.getVideoUrl(), datum.getName() + datum.getId(), false);
            }
        });
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Integer division of offset by page height. With a height of 1920, an offset of
                // 3840 gives page 2, while 1919 still gives 0, so the player switches only when
                // the offset reaches a full page height.
                int currentPage = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                if (currentPage != AllVideoActivity.this.currentPage) {
                    AllVideoActivity.this.currentPage = currentPage;
                    // The old player is released before the new one is built, so only one player
                    // decodes at a time.
                    Release_Privious_Player();
                    Set_Player(AllVideoActivity.this.currentPage);
                }

                if (dy > 0) {
                    // Together these show whether the last item is on screen: first visible
                    // position plus the visible child count reaches the item count.
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    // loading is cleared here and when offline, and never set true again in this
                    // class, so this end-of-list branch runs at most once.
                    if (loading) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (AppUtility.isNetworkAvailable(AllVideoActivity.this)) {
                                loading = false;
                                if (!isFirst && videoDataList.size() <= totalRecord) {
                                    recyclerView.setAdapter(adapter);
                                }
                            } else {
                                // The dialog cannot be cancelled. Try again closes it once a network
                                // is back, and Cancel closes the app. Clearing loading keeps later
                                // scroll callbacks from showing another one.
                                loading = false;
                                final Dialog noInternetDialog = new Dialog(mContext);
                                noInternetDialog.setContentView(R.layout.no_internet_dialog);
                                noInternetDialog.getWindow().setBackgroundDrawable(null);
                                noInternetDialog.setCancelable(false);
                                noInternetDialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                                    if (AppUtility.isNetworkAvailable(AllVideoActivity.this)) {
                                        noInternetDialog.dismiss();
                                        loading = false;
                                        if (!isFirst && videoDataList.size() <= totalRecord) {
                                            recyclerView.setAdapter(adapter);
                                        }
                                    }
                                });
                                noInternetDialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                                    finishAffinity();
                                });

                                noInternetDialog.show();
                            }
                        }
                    }
                }
            }
        });
        swipeRefresh = findViewById(R.id.swiperefresh);
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        swipeRefresh.setColorSchemeResources(R.color.colorBlack);
        // Resetting currentPage makes the next onScrolled rebuild the player for whatever page is
        // showing. The refresh ends there, so the spinner is hidden again.
        swipeRefresh.setOnRefreshListener(() -> {
            currentPage = -1;
            swipeRefresh.setRefreshing(false);
        });

        // The start page comes from the intent extra "position", default 0. The scroll listener
        // then picks up that page from the resulting offset.
        recyclerView.scrollToPosition(getIntent().getIntExtra("position", 0));
        Load_add();
    }

    /**
     * Loads an interstitial with the unit id stored under "GOOGLE_INT". It reloads after every
     * close, so the next Show_add can find one ready.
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

    /**
     * Builds a player for the video at position and binds it to that item's PlayerView. The item
     * view at position must already be laid out, because its views are looked up through the
     * layout manager.
     */
    private void Set_Player(int position) {
        VideoListModel.Datum datum = videoDataList.get(position);
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(mContext).build();
        DataSource.Factory factory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "WeStatus"));
        MediaSource mediaSource = new ExtractorMediaSource.Factory(factory).createMediaSource(Uri.parse(datum.getVideoUrl()));
        Log.d("resp", datum.getVideoUrl());
        player.prepare(mediaSource);
        // Loops the video for as long as the page stays current.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(this);

        View view = layoutManager.findViewByPosition(position);
        PlayerView playerView = view.findViewById(R.id.playerview);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        // Stored so the next page change can release this player and the lifecycle callbacks can
        // reach it.
        previous_player = player;
        // Every touch goes to the gesture detector and is consumed, so the PlayerView's own touch
        // handling does not run.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    super.onFling(e1, e2, velocityX, velocityY);

                    float distance = Math.abs(e1.getX() - e2.getX());
                    if (distance > 100) {
                        int flag;
                        if (distance < 1000)
                            flag = -1;
                        else if (distance == 1000)
                            flag = 0;
                        else
                            flag = 1;
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    super.onSingleTapUp(event);
                    // player and previous_player are the same object while this page is current,
                    // because Set_Player stores this instance in previous_player.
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
                    // A double tap only resumes. It never pauses.
                    if (!player.getPlayWhenReady())
                        previous_player.setPlayWhenReady(true);
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        final LinearLayout sound_image = view.findViewById(R.id.sound_image_layout);
        // Starts the rotation animation on the sound icon of the page now playing.
        sound_image.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.d_clockwise_rotation));

        // Counts 1, 2, 3, 4, 5. On the fifth setup the ad is tried and the count goes back to 0.
        swipe_count = swipe_count + 1;
        if (swipe_count > 4) {
            Show_add();
            swipe_count = 0;
        }
    }

    /**
     * If no interstitial is loaded yet, the chance is skipped and the count still resets.
     */
    private void Show_add() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Removes the current item and puts it back at the same index, then rebinds every item.
     * currentPage must be a valid index, so this needs a page to be playing first.
     */
    @Override
    public void onDataSent(String data) {
        VideoListModel.Datum datum = videoDataList.get(currentPage);
        videoDataList.remove(currentPage);
        videoDataList.add(currentPage, datum);
        adapter.notifyDataSetChanged();
    }

    /**
     * Detaches this activity as listener before release, so the released player sends no more
     * state callbacks to it.
     */
    private void Release_Privious_Player() {
        if (previous_player != null) {
            previous_player.removeListener(this);
            previous_player.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the current page's video when the activity returns.
        if (previous_player != null)
            previous_player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Holds playback while the activity is partly hidden. onStop below repeats this once it is
        // fully hidden.
        if (previous_player != null)
            previous_player.setPlayWhenReady(false);
    }


    @Override
    public void onStop() {
        super.onStop();
        if (previous_player != null)
            previous_player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previous_player != null) {
            // Frees the current player's decoder and network resources with the activity.
            previous_player.release();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only buffering and ready change the bar. Idle and ended leave it as it was.
        if (playbackState == Player.STATE_BUFFERING) {
            p_bar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            p_bar.setVisibility(View.GONE);
        }
    }
}
