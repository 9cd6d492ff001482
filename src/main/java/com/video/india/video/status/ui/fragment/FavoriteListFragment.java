/*
 * Loads a paged video list through Retrofit, mixes Google native ads into each page and shows the
 * result in a grid whose item clicks open AllVideoActivity. Each response is added to three static
 * lists shared by every instance: the ad-free running list, the current page, and the displayed
 * list that includes ads. pageNo advances by the number of videos received and is sent as the next
 * request's offset. The loading flag is cleared while a request is in flight and set again when it
 * ends, and the scroll handler requests no further pages while it is clear. The progress dialog
 * opened by setUpData closes in setUpAdapter after ads are inserted, or on an error or failed
 * request.
 */
package com.video.india.video.status.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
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

public class FavoriteListFragment extends BaseFragment {
    /**
     * Displayed list, videos plus native ads, appended page by page and given to the adapter.
     */
    public static ArrayList<Object> videoNativeDataList = new ArrayList<>();
    /**
     * The latest page only; it is cleared at the start of each successful response, and ads are
     * inserted into it before it is appended to the displayed list.
     */
    public static ArrayList<Object> videoTempDataList = new ArrayList<>();
    /**
     * Every video received so far with no ads, used to find the clicked video's index.
     */
    public static ArrayList<Object> videoAllDataList = new ArrayList<>();
    RecyclerView rl_video_list;
    VideoListAdapter videoListAdapter;
    /**
     * Native ads from the latest load; only loadNativeAds clears this, so when the ad load is
     * skipped, ads kept from an earlier load are inserted again.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private int pastVisibleItems = 0;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private boolean loading = true;
    private int totalRecord = 0;
    /**
     * Offset of the next page, equal to the number of videos received so far.
     */
    int pageNo = 0;
    private boolean isFirst = true;

    @Override
    public void init() {
        super.init();
        AdUtil.showBanner(mContext, view.findViewById(R.id.ad_container));
        // The lists are static, so they are emptied here to drop entries left by an earlier
        // instance.
        videoNativeDataList.clear();
        videoAllDataList.clear();
        rl_video_list = view.findViewById(R.id.rl_video_list);
        view.findViewById(R.id.btn_back).setOnClickListener(view -> {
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
                if (dy > 0) {
                    visibleItemCount = rl_video_list.getLayoutManager().getChildCount();
                    totalItemCount = rl_video_list.getLayoutManager().getItemCount();
                    pastVisibleItems = ((GridLayoutManager) rl_video_list.getLayoutManager()).findFirstVisibleItemPosition();
                    // Same end-of-list test as a grid: for example 6 visible children from
                    // position 14 out of 20 items reaches the end.
                    if (loading && (visibleItemCount + pastVisibleItems >= totalItemCount)) {
                        if (AppUtility.isNetworkAvailable(mContext)) {
                            loading = false;
                            if (!isFirst) {
                                // setUpData sets isFirst to false, so pages after the first can
                                // load from scrolling while fewer videos than totalRecord are
                                // held.
                                if (videoAllDataList.size() < totalRecord) {
                                    setUpData();
                                }
                            }
                        } else {
                            // One dialog at a time: later scroll callbacks skip this branch.
                            loading = false;
                            Dialog dialog = new Dialog(mContext);
                            dialog.setContentView(R.layout.no_internet_dialog);
                            dialog.getWindow().setBackgroundDrawable(null);
                            dialog.setCancelable(false);
                            dialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                                if (AppUtility.isNetworkAvailable(mContext)) {
                                    dialog.dismiss();
                                    loading = false;
                                    if (!isFirst) {
                                        if (videoAllDataList.size() <= totalRecord) {
                                            setUpData();
                                        }
                                    }
                                }
                            });
                            dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                                getActivity().finishAffinity();
                            });
                            dialog.show();
                        }
                    }
                }
            }
        });
        videoListAdapter = new VideoListAdapter(mContext, videoNativeDataList, R.layout.row_video_list, position -> {
            // The adapter position indexes the displayed list, which also holds ads, so the video
            // is read from there.
            VideoListModel.Datum item = (VideoListModel.Datum) videoNativeDataList.get(position);
            // Any native ads are removed so that indices count videos only.
            for (int i = 0; i < videoAllDataList.size(); i++) {
                if (videoAllDataList.get(i) instanceof UnifiedNativeAd) {
                    videoAllDataList.remove(i);
                }
            }
            // pos is the index of the last entry whose id matches the clicked video, or 0 if none
            // matches.
            int pos = 0;
            for (int i = 0; i < videoAllDataList.size(); i++) {
                if (((VideoListModel.Datum) videoAllDataList.get(i)).getId().equals(item.getId())) {
                    pos = i;
                }
            }
            // SINGLE_TOP reuses an AllVideoActivity already at the top of the task instead of
            // stacking a new one.
            startActivity(new Intent(mContext, AllVideoActivity.class)
                    .putExtra("vlink", item.getVideoUrl())
                    .putExtra("ilink", item.getImage())
                    .putExtra("title", item.getName())
                    .putExtra("vid", item.getId().toString())
                    .putExtra("views", item.getId().toString())
                    .putExtra("created_at", item.getId().toString())
                    .putExtra("category_id", item.getCategoryId())
                    .putExtra("category_name", item.getId().toString())
                    .putExtra("position", pos).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });
        rl_video_list.setAdapter(videoListAdapter);
        if (AppUtility.isNetworkAvailable(mContext)) {
            setUpData();
            // The request is queued asynchronously, so this runs before its callback, which sets
            // loading back to true when the response or failure arrives.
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
        // After the first request, scrolling is allowed to request further pages.
        isFirst = false;
        ApiClient.getClient().create(ApiRest.class).getVideoList(getString(R.string.videoPkgName), String.valueOf(pageNo), "", "", "", "", "test")
                .enqueue(new Callback<VideoListModel>() {
                    @Override
                    public void onResponse(@NonNull Call<VideoListModel> call, @NonNull Response<VideoListModel> response) {
                        if (!response.isSuccessful()) {
                            progressDialog.dismiss();
                            // Loading is set again so that a later scroll can retry the same page.
                            loading = true;
                            return;
                        }
                        AdUtil.showInterstitial(mContext);
                        // The next page starts after the videos that came back.
                        pageNo = pageNo + response.body().getData().size();
                        videoTempDataList.clear();
                        loading = true;
                        // The total is read only from the first response, so later pages cannot
                        // change the paging limit.
                        if (totalRecord == 0) totalRecord = response.body().getRecordsTotal();
                        videoTempDataList.addAll(response.body().getData());
                        // Appended before any ads are inserted into videoTempDataList, so the
                        // running list stays ad-free.
                        videoAllDataList.addAll(videoTempDataList);
                        // Native ads are loaded only when an ad unit id is stored and
                        // NATIVE_COUNTER is above zero; otherwise the page is shown at once, with
                        // any ads kept from earlier.
                        if (!(AppUtility.getString(mContext, "GOOGLE_NATIVE", "").trim().isEmpty())) {
                            // NATIVE_COUNTER must be stored as an integer string, or parseInt
                            // throws NumberFormatException.
                            if (Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "0")) > 0) {
                                loadNativeAds();
                            } else {
                                insertAdsInMenuItems();
                            }
                        } else {
                            insertAdsInMenuItems();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<VideoListModel> call, @NonNull Throwable t) {
                        Log.e("VideoListError", String.valueOf(t.getMessage()));
                        progressDialog.dismiss();
                        loading = true;
                    }
                });
    }

    private void setUpAdapter(ArrayList<Object> data) {
        rl_video_list.setVisibility(View.VISIBLE);
        videoListAdapter.setUpArray(data);
        progressDialog.dismiss();
    }

    private void loadNativeAds() {
        // Ads from the previous page are dropped so each page gets its own set.
        mNativeAds.clear();
        AdLoader.Builder builder = new AdLoader.Builder(mContext, AppUtility.getString(mContext, "GOOGLE_NATIVE", ""));
        adLoader = builder.forUnifiedNativeAd(
                unifiedNativeAd -> {
                    mNativeAds.add(unifiedNativeAd);
                    // The callback fires once per ad; the page is built only when the loader has
                    // finished the whole batch.
                    if (!adLoader.isLoading()) {
                        insertAdsInMenuItems();
                    }
                })
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.e("MainActivity", "The previous native ad failed to load. Attempting to" + " load another.");
                                if (!adLoader.isLoading()) {
                                    insertAdsInMenuItems();
                                }
                            }
                        })
                .build();
        // The number of ads requested comes from NATIVE_COUNTER; this path is reached only when
        // that value is above zero.
        adLoader.loadAds(new AdRequest.Builder().build(), Integer.parseInt(AppUtility.getString(getContext(), "NATIVE_COUNTER", "5")));
    }

    private void insertAdsInMenuItems() {
        // With no ads, the page is appended as it is.
        if (mNativeAds.size() <= 0) {
            videoNativeDataList.addAll(videoTempDataList);
            setUpAdapter(videoNativeDataList);
            return;
        }
        // Spacing example: 10 videos and 3 ads give an offset of 10 / 3 + 1 = 4, so ads go in at
        // 0, 4 and 8 of the growing list, leaving three videos between them. Each index stays
        // within the list's current size, because the i-th index is at most the page size plus i.
        int offset = (videoTempDataList.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            videoTempDataList.add(index, ad);
            index = index + offset;
        }
        // The page, now holding ads, is appended to the displayed list, and the whole list is
        // handed to the adapter.
        videoNativeDataList.addAll(videoTempDataList);
        setUpAdapter(videoNativeDataList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getResourcesName() {
        return R.layout.videolist_fragment;
    }
}
