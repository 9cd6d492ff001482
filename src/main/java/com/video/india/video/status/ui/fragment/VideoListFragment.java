/*
 * Shows a grid of videos fetched from the server page by page, with native ads mixed in between
 * them. init reads the type and order arguments, wires the scroll listener and the adapter, then
 * asks for the first page, or shows a retry dialog when offline. Each page goes through setUpData,
 * which posts the request and then goes either through loadNativeAds or straight to
 * insertAdsInMenuItems. That method mixes any ads into the page, appends it to videoNativeDataList
 * and hands that list to the adapter through setUpAdapter. The loading and isFirst flags, together
 * with totalRecord, decide when scrolling may ask for the next page.
 */
package com.video.india.video.status.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.video.india.video.status.R;
import com.video.india.video.status.adapter.VideoListAdapter;
import com.video.india.video.status.models.VideoListModel;
import com.video.india.video.status.ui.activity.AllVideoActivity;
import com.video.india.video.status.utils.AdUtil;
import com.video.india.video.status.utils.ApiClient;
import com.video.india.video.status.utils.ApiRest;
import com.video.india.video.status.utils.AppUtility;
import com.video.india.video.status.utils.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment extends BaseFragment {

    /**
     * Static, so every instance of this fragment shares these lists. videoNativeDataList is what
     * the adapter shows, videos plus ads. videoTempDataList holds only the page being built, and
     * videoAllDataList gathers each video received, added before any ads are inserted.
     */
    public static ArrayList<Object> videoNativeDataList = new ArrayList<>(),
            videoTempDataList = new ArrayList<>(),
            videoAllDataList = new ArrayList<>();
    VideoListAdapter videoListAdapter;
    RecyclerView rl_video_list;
    /**
     * Native ads for the current page: cleared before each load, filled by the loader callbacks
     * and read by insertAdsInMenuItems.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Scroll positions sampled by the paging listener on each downward scroll.
     */
    private int pastVisibleItems = 0,
            visibleItemCount = 0,
            totalItemCount = 0;
    /**
     * True while no page request is in flight. It is set false when a request starts and back to
     * true once it is answered, so scrolling cannot enqueue a second request for the same page.
     */
    private boolean loading = true;
    /**
     * Total video count reported by the server. It is taken from the first response that reports a
     * non-zero value, and it caps paging.
     */
    private int totalRecord = 0;
    /**
     * Sent as the "start" offset. It grows by 25, the page size, on each response.
     */
    int pageNo = 0;
    private AdLoader adLoader;
    /**
     * True until the first request starts; while it is true the scroll listener requests nothing,
     * so the first page only comes from init.
     */
    private boolean isFirst = true;
    /**
     * Defaults only; init replaces both with the fragment arguments.
     */
    String type = "view", order = "desc";

    /**
     * The arguments are read back in init. A type of "trending_video" selects the trending
     * endpoint; any other type is sent as the sort column, with order as the direction.
     */
    public static VideoListFragment newInstance(String type, String order) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        super.init();
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        type = getArguments().getString("type");
        order = getArguments().getString("order");
        AdUtil.showBanner(mContext, view.findViewById(R.id.ad_container));
        // Clears the shared lists so a new instance does not show the previous instance's items;
        // pageNo and totalRecord start fresh because they are instance fields.
        videoNativeDataList.clear();
        videoAllDataList.clear();
        rl_video_list = view.findViewById(R.id.rl_video_list);
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            getActivity().finish();
        });
        rl_video_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        rl_video_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked for paging.
                if (dy > 0) {
                    visibleItemCount = rl_video_list.getLayoutManager().getChildCount();
                    totalItemCount = rl_video_list.getLayoutManager().getItemCount();
                    // This cast requires the list's layout manager to be a GridLayoutManager or a
                    // subclass of it.
                    pastVisibleItems = ((GridLayoutManager) rl_video_list.getLayoutManager()).findFirstVisibleItemPosition();
                    if (loading) {
                        // Triggers when the last item is on screen. Example: 24 items, 6 visible
                        // and the first visible at position 18 gives 6 + 18 = 24 >= 24, so the
                        // next page is fetched.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (AppUtility.isNetworkAvailable(mContext)) {
                                // loading stays false even when no request follows, so once
                                // totalRecord videos are loaded, this block is not entered again.
                                loading = false;
                                // No more pages are requested once the list holds as many videos
                                // as totalRecord.
                                if (!isFirst && videoAllDataList.size() < totalRecord) {
                                    setUpData();
                                }
                            } else {
                                // One dialog at a time: later scroll callbacks skip this branch.
                                loading = false;
                                Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                // Removes the window's default background so that only the dialog
                                // layout is drawn.
                                dialog.getWindow().setBackgroundDrawable(null);
                                // Not cancelable, so the user has to choose try again or cancel.
                                dialog.setCancelable(false);
                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                                    // The dialog is dismissed only if the network is back;
                                    // otherwise the tap does nothing and the dialog stays up.
                                    if (AppUtility.isNetworkAvailable(mContext)) {
                                        dialog.dismiss();
                                        loading = false;
                                        if (!isFirst && videoAllDataList.size() <= totalRecord) {
                                            setUpData();
                                        }
                                    }
                                });
                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
                                    // finishAffinity closes this activity and the activities below
                                    // it in the task that share its affinity.
                                    getActivity().finishAffinity();
                                });
                                dialog.show();
                            }
                        }
                    }
                }
            }
        });
        // Maps the tapped adapter position, which counts ad rows, to the video's index in
        // videoAllDataList by matching ids. It then opens the player with that index and the
        // video's details.
        videoListAdapter = new VideoListAdapter(mContext, videoNativeDataList, R.layout.row_video_list, position -> {
            VideoListModel.Datum item = (VideoListModel.Datum) videoNativeDataList.get(position);
            for (int d = 0; d < videoAllDataList.size(); d++) {
                if (videoAllDataList.get(d) instanceof UnifiedNativeAd) {
                    videoAllDataList.remove(d);
                }
            }
            // If no id matches, pos stays 0; if ids repeat, the last match wins.
            int pos = 0;
            for (int d = 0; d < videoAllDataList.size(); d++) {
                if (((VideoListModel.Datum) videoAllDataList.get(d)).getId().equals(item.getId())) {
                    pos = d;
                }
            }
            // SINGLE_TOP reuses AllVideoActivity if it is already at the top of the task, instead
            // of stacking a second copy.
            startActivity(new Intent(mContext, AllVideoActivity.class)
                    .putExtra("vlink", item.getVideoUrl())
                    .putExtra("ilink", item.getImage())
                    .putExtra("title", item.getName())
                    .putExtra("vid", item.getId().toString())
                    .putExtra("views", item.getId().toString())
                    .putExtra("created_at", item.getId().toString())
                    .putExtra("category_id", item.getCategoryId())
                    .putExtra("category_name", item.getId().toString())
                    .putExtra("position", pos)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });
        rl_video_list.setAdapter(videoListAdapter);
        // The first page is requested here because isFirst is still true, so the scroll listener
        // would skip it.
        if (AppUtility.isNetworkAvailable(mContext)) {
            setUpData();
            // Cleared right after the call is enqueued. The Retrofit callback runs later on the
            // main thread and sets loading back to true.
            loading = false;
        } else {
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                if (AppUtility.isNetworkAvailable(mContext)) {
                    dialog.dismiss();
                    setUpData();
                    loading = false;
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
                getActivity().finishAffinity();
            });
            dialog.show();
        }
    }

    private void setUpData() {
        progressDialog.show();
        // From now on the scroll listener may request further pages.
        isFirst = false;
        ApiRest apiRest = ApiClient.getClient().create(ApiRest.class);
        // Both endpoints get offset pageNo and length 25. Trending requests send empty category,
        // column and order; other requests send type as order_column and order as order_by, with
        // an empty category and device id.
        Call<VideoListModel> call = type.equalsIgnoreCase("trending_video") ? apiRest.getTrVideoList(getString(R.string.videoPkgName), String.valueOf(pageNo), "25", "", "", "") : apiRest.getVideoList(getString(R.string.videoPkgName), String.valueOf(pageNo), "25", "", type, order, "");
        call.enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                // A refused response leaves pageNo unchanged, so the next qualifying scroll asks
                // for the same offset again.
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    loading = true;
                    return;
                }
                // An interstitial is shown after each successful page.
                AdUtil.showInterstitial(mContext);
                // The offset advances by the page size of 25, whatever number of items came back.
                pageNo += 25;
                videoTempDataList.clear();
                loading = true;
                // Reads the total only while it is still 0; a response reporting 0 leaves it open
                // to be read on the next page.
                if (totalRecord == 0) {
                    totalRecord = response.body().getRecordsTotal();
                }
                videoTempDataList.addAll(response.body().getData());
                // The page's videos are recorded before ads are inserted into videoTempDataList,
                // so videoAllDataList receives videos only.
                videoAllDataList.addAll(videoTempDataList);
                // With no native unit id, or a NATIVE_COUNTER of 0 or less, no ads are loaded. The
                // page is then inserted with whatever mNativeAds still holds, which is nothing
                // unless an earlier page loaded ads.
                if (AppUtility.getString(mContext, "GOOGLE_NATIVE", "").trim().isEmpty()) {
                    insertAdsInMenuItems();
                } else {
                    if (Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "0")) > 0) {
                        loadNativeAds();
                    } else {
                        insertAdsInMenuItems();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoListModel> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" before it is logged.
                Log.e("VideoListError", String.valueOf(t.getMessage()));
                progressDialog.dismiss();
                // Reopens paging; pageNo did not advance, so a later scroll retries the same
                // offset.
                loading = true;
            }
        });
    }

    /**
     * Called after every page is built; it also dismisses the progress dialog shown by setUpData,
     * as a failed or refused request does.
     */
    private void setUpAdapter(ArrayList<Object> dataModels) {
        rl_video_list.setVisibility(View.VISIBLE);
        // Passes the whole accumulated list, not just the new page.
        videoListAdapter.setUpArray(dataModels);
        progressDialog.dismiss();

    }

    /**
     * Requests NATIVE_COUNTER native ads from the GOOGLE_NATIVE unit. The page is inserted once
     * the loader stops loading, whether the last ad of the batch loaded or failed.
     */
    private void loadNativeAds() {
        mNativeAds.clear();
        AdLoader.Builder builder = new AdLoader.Builder(mContext, AppUtility.getString(mContext, "GOOGLE_NATIVE", ""));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                        // isLoading stays true while more ads of the batch are pending, so
                        // insertion waits for the last one.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A native ad failed to load; once loading is over, insert the page with
                        // the ads that did load.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).build();
        // The default of 5 here never applies through setUpData, which calls this only when the
        // stored NATIVE_COUNTER is above 0.
        adLoader.loadAds(new AdRequest.Builder().build(), Integer.parseInt(AppUtility.getString(getContext(), "NATIVE_COUNTER", "5")));
    }

    private void insertAdsInMenuItems() {
        // With no ads, the page is appended unchanged.
        if (mNativeAds.size() <= 0) {
            videoNativeDataList.addAll(videoTempDataList);
            setUpAdapter(videoNativeDataList);
            return;
        }

        // Spreads the ads evenly, each one offset slots after the previous one. Example: 25 videos
        // and 5 ads give offset 25/5+1 = 6, so ads land at indices 0, 6, 12, 18 and 24, each
        // insert shifting later items by one.
        int offset = (videoTempDataList.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            videoTempDataList.add(index, ad);
            index = index + offset;
        }
        // The page is appended after earlier pages, so items already shown keep their positions.
        videoNativeDataList.addAll(videoTempDataList);
        setUpAdapter(videoNativeDataList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getResourcesName() {
        // Layout that BaseFragment inflates before calling init.
        return R.layout.videolist_fragment;
    }
}
