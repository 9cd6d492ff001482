/*
 * Shows videos as a vertical, page-snapping list in which only the page in view owns a live
 * ExoPlayer. Scrolling drives it: onScrolled turns the scroll offset into a page index, releases
 * the old player and builds a new one through Set_Player, and near the end of the list asks
 * setUpData for the next page. setUpData shares pageNo, totalRecord and loading with the scroll
 * listener and the pull-to-refresh handler, and its callback appends to videoDataList, which the
 * adapter displays. previous_player is the single player that visibility and lifecycle callbacks
 * pause or resume, and swipe_count paces an interstitial ad.
 */
package com.video.india.video.status.ui.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.video.india.video.status.models.VideoListModel.Datum;
import com.video.india.video.status.utils.AdUtil;
import com.video.india.video.status.utils.ApiClient;
import com.video.india.video.status.utils.ApiRest;
import com.video.india.video.status.utils.AppUtility;
import com.video.india.video.status.utils.BaseFragment;
import com.video.india.video.status.utils.Fragment_Data_Send;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment implements Player.EventListener, Fragment_Data_Send {

    private RecyclerView recyclerView;
    private Home_Adapter adapter;
    private SimpleExoPlayer previous_player;
    private SwipeRefreshLayout swipeRefresh;
    private InterstitialAd mInterstitialAd;
    /**
     * currentPage starts at -1 so that the first onScrolled, which computes page 0, sees a change
     * and builds the first player.
     */
    private int currentPage = -1, swipe_count = 0;
    private boolean is_visible_to_user;
    private LinearLayoutManager layoutManager;
    private ProgressBar p_bar;
    private Datum downloadItem;
    private ArrayList<Datum> videoDataList = new ArrayList<>();
    /**
     * These are refreshed only on downward scrolls and are used to tell when the last loaded item
     * has come into view.
     */
    private int pastVisibleItems = 0, visibleItemCount = 0, totalItemCount = 0;
    /**
     * True means a new page may be requested.
     */
    private boolean loading = true;
    /**
     * pageNo is the offset sent to the server and moves forward by 20 per answered page.
     * totalRecord limits how far the list may grow, and 0 means it is not yet known.
     */
    private int totalRecord = 0, pageNo = 0;
    /**
     * The first setUpData clears this, and the scroll listener asks for more only once it is
     * false.
     */
    private boolean isFirst = true;

    @Override
    public int getResourcesName() {
        return R.layout.fragment_home;
    }


    @Override
    public void init() {
        super.init();
        p_bar = view.findViewById(R.id.p_bar);
        AdUtil.showBanner(mContext, view.findViewById(R.id.ad_container));

        recyclerView = view.findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // The snap helper settles each fling on a single item, so the list comes to rest on whole
        // pages.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        Set_Adapter();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Integer division of the scroll offset by the list height gives the page. For
                // example, an offset of 2500 with a height of 1080 gives 2, so the player changes
                // only after a full list height has been passed.
                int currentScrollPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                if (currentScrollPosition != currentPage) {
                    //swipe event
                    currentPage = currentScrollPosition;

                    // Releasing before building keeps at most one player alive. Set_Player then
                    // stores the new player in previous_player.
                    Release_Privious_Player();
                    Set_Player(currentPage);
                }

                // Paging is checked on downward scrolls only.
                if (dy > 0) {
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();

                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    // For example, with one child on screen at first position 24 and 25 items
                    // loaded, 1 + 24 >= 25, so the end has been reached.
                    pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    // loading is cleared when a request starts and set again once it is answered,
                    // so one request is in flight at a time.
                    if (loading)

                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {

                            if (AppUtility.isNetworkAvailable(getActivity())) {
                                // If the size check below skips the request, loading stays false,
                                // so once the list outgrows totalRecord no further page is asked
                                // for.
                                loading = false;
                                if (!isFirst)
                                    if (videoDataList.size() <= totalRecord) {
                                        setUpData();
                                    }
                            } else {
                                // Not cancelable: the user either retries or, with cancel,
                                // finishes every activity in the task. Clearing loading keeps
                                // later scroll callbacks from showing another one.
                                loading = false;
                                final Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                //noinspection ConstantConditions
                                dialog.getWindow().setBackgroundDrawable(null);
                                dialog.setCancelable(false);
                                // While the network is still down, the retry button does nothing
                                // and the dialog stays up.
                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                                    if (AppUtility.isNetworkAvailable(getActivity())) {
                                        dialog.dismiss();
                                        loading = false;
                                        if (!isFirst)
                                            if (videoDataList.size() <= totalRecord) {
                                                setUpData();
                                            }
                                    }
                                });
                                // finishAffinity closes this activity and the activities below it
                                // in the same task.
                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> getActivity().finishAffinity());
                                dialog.show();
                            }

                        }
                }
            }
        });

        swipeRefresh = view.findViewById(R.id.swiperefresh);
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        swipeRefresh.setColorSchemeResources(R.color.colorBlack);
        // Resetting currentPage to -1 forces the next onScrolled to rebuild a player. The list is
        // asked again from its start, and replaced when that page arrives.
        swipeRefresh.setOnRefreshListener(() -> {
            currentPage = -1;
            pageNo = totalRecord = 0;
            setUpData();
        });

        // The first page is requested at once, and Load_add then starts fetching the first
        // interstitial.
        setUpData();
        Load_add();
    }

    private void Load_add() {
        mInterstitialAd = new InterstitialAd(mContext);
        // The ad unit id is read from the "GOOGLE_INT" setting, with an empty default.
        mInterstitialAd.setAdUnitId(AppUtility.getString(mContext, "GOOGLE_INT", ""));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //set the ad listener on the instance
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An ad that has been shown is used up, so a fresh one is loaded for the next
                // Show_add.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }


    private void Set_Adapter() {
        // The row click handler records the item. For the download area, it shows an interstitial
        // and then downloads the video under the item's name followed by its id.
        adapter = new Home_Adapter(mContext, videoDataList, (position, dataObj, v) -> {
            downloadItem = dataObj;
            if (v.getId() == R.id.download_layout) {
                AdUtil.showInterstitial(mContext);
                AppUtility.downLoadVideo(mContext, dataObj.getVideoUrl(), dataObj.getName() + dataObj.getId(), false);
            }
        });
        adapter.setHasStableIds(true);
        // The adapter is given videoDataList itself, and setUpData later passes the same list back
        // through setUpArray.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each call asks for "25" items with pageNo as sent. The response appends to videoDataList, or
     * replaces it for offset 0, and re-arms loading.
     */
    private void setUpData() {
        progressDialog.show();
        isFirst = false;
        // start captures this request's offset, so its answer can be compared with pageNo when it
        // arrives.
        final int start = pageNo;
        ApiRest apiRest = ApiClient.getClient().create(ApiRest.class);
        apiRest.getVideoList(getString(R.string.videoPkgName), String.valueOf(pageNo),
                "25", "", "popular",
                "", "").enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(@NonNull Call<VideoListModel> call, @NonNull Response<VideoListModel> response) {
                // A page asked for before a refresh restarted the list is dropped.
                if (start != pageNo) return;
                swipeRefresh.setRefreshing(false);
                progressDialog.dismiss();
                // An unsuccessful reply re-arms loading without moving pageNo, so the next scroll
                // to the end asks for the same offset again.
                if (!response.isSuccessful()) {
                    loading = true;
                    return;
                }
                if (pageNo == 0) videoDataList.clear();
                // Pages are therefore requested at offsets 0, 20, 40 and so on.
                pageNo += 20;
                loading = true;
                // The server's total is read only while totalRecord is 0, that is, on the first
                // answer after start or refresh.
                if (totalRecord == 0) {
                    totalRecord = response.body().getRecordsTotal();
                } else {
                    totalRecord += 3;
                }
                videoDataList.addAll(response.body().getData());
                adapter.setUpArray(videoDataList);
            }

            @Override
            public void onFailure(@NonNull Call<VideoListModel> call, @NonNull Throwable t) {
                swipeRefresh.setRefreshing(false);
                progressDialog.dismiss();
                loading = true;
                Log.e("VideoListError", String.valueOf(t.getMessage()));
            }
        });
    }

    private void Set_Player(int position) {

        // position is the page index from onScrolled, used as an index into videoDataList.
        Datum home_data = videoDataList.get(position);

        SimpleExoPlayer player = new SimpleExoPlayer.Builder(mContext).build();

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(mContext,
                        Util.getUserAgent(mContext, "WeStatus"));

        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(home_data.getVideoUrl()));

        Log.d("resp", home_data.getVideoUrl());
        player.prepare(videoSource);
        // REPEAT_MODE_ALL loops the clip for as long as its page remains the current one.
        player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ALL);
        // The fragment listens to this player so onPlayerStateChanged can show or hide p_bar.
        player.addListener(this);


        // The row for position must already be laid out, because its PlayerView and sound layout
        // are looked up from this view.
        View itemView = layoutManager.findViewByPosition(position);
        PlayerView myplayerView = itemView.findViewById(R.id.playerview);
        myplayerView.setPlayer(player);


        // Playback starts only if the fragment is currently visible; otherwise setUserVisibleHint
        // starts it later.
        player.setPlayWhenReady(is_visible_to_user);

        // Lifecycle callbacks and the next page switch act on previous_player.
        previous_player = player;

        // tap toggles playback, double tap resumes it
        myplayerView.setOnTouchListener(new View.OnTouchListener() {
            final private GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    super.onFling(e1, e2, velocityX, velocityY);

                    float distance_x = Math.abs(e1.getX() - e2.getX());

                    if (distance_x > 100) {

                        if (distance_x < 1000)
                            velocityX = -1;

                        else if (distance_x == 1000)
                            velocityX = 0;

                        else {
                            velocityX = 1;
                        }
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);
                    // The check reads this page's player while the change goes to previous_player;
                    // both are the same object while this page is current.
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
                    if (!player.getPlayWhenReady()) {
                        previous_player.setPlayWhenReady(true);
                    }
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Returning true consumes every touch on the player view, so PlayerView's own
                // touch handling never receives it.
                return true;
            }
        });

        Animation clockwise_rotation = AnimationUtils.loadAnimation(mContext, R.anim.d_clockwise_rotation);
        LinearLayout sound_image_layout = itemView.findViewById(R.id.sound_image_layout);
        sound_image_layout.startAnimation(clockwise_rotation);

        // show an interstitial every fifth swipe
        if (++swipe_count > 4) {
            // Every player built counts, the first one included. Counts 1 to 4 do nothing; the
            // fifth calls Show_add and resets the count to 0.
            Show_add();
            swipe_count = 0;
        }
    }

    private void Show_add() {
        // If no ad has loaded yet, this chance is skipped, and the counter is still reset.
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }


    @Override
    public void onDataSent(String data) {
        // Takes the current page's item out and puts it back at the same index, then rebinds every
        // row.
        Datum home_data = videoDataList.get(currentPage);
        videoDataList.remove(currentPage);
        videoDataList.add(currentPage, home_data);
        adapter.notifyDataSetChanged();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Set_Player and onResume also read this flag.
        is_visible_to_user = isVisibleToUser;
        if (previous_player != null && isVisibleToUser) {
            previous_player.setPlayWhenReady(true);
        } else if (previous_player != null) {
            previous_player.setPlayWhenReady(false);
        }
    }

    private void Release_Privious_Player() {
        if (previous_player != null) {
            previous_player.removeListener(this);
            previous_player.release();
        }
    }

    private boolean is_fragment_exits() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // True whenever the activity's back stack has any entry.
        return manager.getBackStackEntryCount() != 0;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when the fragment is visible and the activity's back stack is
        // empty.
        if (previous_player != null && is_visible_to_user && !is_fragment_exits())
            previous_player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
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
        if (previous_player != null)
            previous_player.release();
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Other states, such as idle or ended, leave p_bar as it is.
        if (playbackState == Player.STATE_BUFFERING)
            p_bar.setVisibility(View.VISIBLE);
        else if (playbackState == Player.STATE_READY)
            p_bar.setVisibility(View.GONE);
    }

}
