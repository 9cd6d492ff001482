/*
 * A grid of videos for the category id passed in the intent extra "catId", fetched from the API 25
 * at a time and mixed with native ads. Each successful response adds its videos to
 * videoAllDataList. It also puts them in videoTempDataList, where native ads may be slotted in
 * before that page is appended to videoNativeDataList, the list the adapter shows. Scrolling to
 * the end fetches the next page, and the loading flag keeps requests from overlapping. Tapping a
 * video finds its index among the video-only entries and opens HomeVideoActivity with the video's
 * details and that index.
 */
package com.video.india.video.status.ui.activity;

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
import com.video.india.video.status.utils.AdUtil;
import com.video.india.video.status.utils.ApiClient;
import com.video.india.video.status.utils.ApiRest;
import com.video.india.video.status.utils.AppUtility;
import com.video.india.video.status.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatAllVideoActivity extends BaseActivity {
    RecyclerView rl_video_list;
    VideoListAdapter videoListAdapter;

    /**
     * The shown list, with videos and native ads mixed.
     */
    public static ArrayList<Object> videoNativeDataList = new ArrayList<>();
    /**
     * Only the latest page, with its ads slotted in before it is appended to the shown list.
     */
    public static ArrayList<Object> videoTempDataList = new ArrayList<>();
    /**
     * Every fetched video, in fetch order, with no ads. The index sent to HomeVideoActivity is
     * taken from this list.
     */
    public static ArrayList<Object> videoAllDataList = new ArrayList<>();

    private AdLoader adLoader;
    /**
     * Ads for the page being built. The list is cleared at the start of each native ad load.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * isFirst turns false once the first request starts. loading is true only when no request is
     * waiting for an answer.
     */
    private boolean isFirst = true, loading = true;
    private int pastVisibleItems = 0, visibleItemCount = 0, totalItemCount = 0;
    /**
     * Total record count reported by the server, 0 until the first successful response.
     */
    private int totalRecord = 0;

    /**
     * Offset sent as the page parameter. It grows by 25 after each successful response.
     */
    int pageNo = 0;

    @Override
    public int getResourcesName() {
        return R.layout.videolist_fragment;
    }

    @Override
    public void init() {
        super.init();

        AdUtil.showBanner(mContext, findViewById(R.id.ad_container));

        // The lists are static, so they are emptied here to keep a new screen from showing the
        // previous one's entries.
        videoNativeDataList.clear();
        videoAllDataList.clear();

        rl_video_list = findViewById(R.id.rl_video_list);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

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
                    // The cast requires the RecyclerView's layout manager to be a
                    // GridLayoutManager.
                    pastVisibleItems = ((GridLayoutManager) rl_video_list.getLayoutManager()).findFirstVisibleItemPosition();

                    // loading is false from a request's start until it is answered, so scrolling
                    // cannot queue a second fetch.
                    if (loading) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (AppUtility.isNetworkAvailable(mContext)) {
                                loading = false;
                                // The next page is fetched only while fewer videos are held than
                                // the total. With totalRecord 60: after two pages, 50 < 60
                                // fetches, and after a third page of 10, 60 stops.
                                if (!isFirst && videoAllDataList.size() < totalRecord) {
                                    setUpData();
                                }
                            } else {
                                // One dialog at a time: later scroll callbacks skip this branch.
                                loading = false;
                                final Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                dialog.getWindow().setBackgroundDrawable(null);
                                dialog.setCancelable(false);
                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                                    if (AppUtility.isNetworkAvailable(mContext)) {
                                        dialog.dismiss();
                                        loading = false;

                                        if (!isFirst && videoAllDataList.size() <= totalRecord) {
                                            setUpData();
                                        }

                                    }
                                });
                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                                    finishAffinity();
                                });

                                dialog.show();
                            }
                        }
                    }
                }
            }
        });

        // pos indexes the shown list, which also holds ads, so the cast needs the tapped entry to
        // be a video.
        videoListAdapter = new VideoListAdapter(mContext, videoNativeDataList, R.layout.row_video_list, pos -> {
            final VideoListModel.Datum data = (VideoListModel.Datum) videoNativeDataList.get(pos);

            for (int temp = 0; temp < videoAllDataList.size(); temp++) {

                if (videoAllDataList.get(temp) instanceof UnifiedNativeAd) {
                    videoAllDataList.remove(temp);
                }
            }

            // Keeps the last index whose id matches the tapped video, or 0 if none does.
            int position = 0;
            for (int temp = 0; temp < videoAllDataList.size(); temp++) {

                if (((VideoListModel.Datum) videoAllDataList.get(temp)).getId().equals(data.getId())) {
                    position = temp;
                }
            }
            // FLAG_ACTIVITY_SINGLE_TOP reuses HomeVideoActivity if it is already at the top of the
            // task instead of stacking a second copy.
            startActivity(new Intent(mContext, HomeVideoActivity.class).putExtra("vlink", data.getVideoUrl())
                    .putExtra("ilink", data.getImage())
                    .putExtra("title", data.getName())
                    .putExtra("vid", data.getId().toString())
                    .putExtra("views", data.getId().toString())
                    .putExtra("created_at", data.getId().toString())
                    .putExtra("category_id", data.getCategoryId())
                    .putExtra("category_name", data.getId().toString())
                    .putExtra("position", position)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });

        rl_video_list.setAdapter(videoListAdapter);
        // loading is cleared right after the call is queued. Its answer sets it true again.
        if (AppUtility.isNetworkAvailable(mContext)) {
            setUpData();
            loading = false;
        } else {
            // With no network at start, nothing loads until Try again finds a connection. Cancel
            // closes the whole task.
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                if (AppUtility.isNetworkAvailable(mContext)) {
                    dialog.dismiss();
                    setUpData();
                    loading = false;
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                finishAffinity();
            });

            dialog.show();
        }
    }

    private void setUpData() {
        // Dismissed in setUpAdapter, or when the request fails or is refused.
        progressDialog.show();
        isFirst = false;
        // Each request sends size "25" and the current pageNo. pageNo advances by 25 per response,
        // e.g. 0, then 25, then 50.
        Call<VideoListModel> call = ApiClient.getClient().create(ApiRest.class).getVideoList(getString(R.string.videoPkgName), pageNo + "", "25", getIntent().getStringExtra("catId")
                , "", "", "");

        call.enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                // pageNo is not advanced, so the next scroll to the end asks for the same page
                // again.
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    loading = true;
                    return;
                }
                // An interstitial is offered after each successful page.
                AdUtil.showInterstitial(mContext);
                pageNo = pageNo + 25;
                videoTempDataList.clear();
                loading = true;

                // Only the first response sets totalRecord, the number of videos to page through.
                if (totalRecord == 0) {
                    totalRecord = response.body().getRecordsTotal();
                }

                videoTempDataList.addAll(response.body().getData());
                videoAllDataList.addAll(videoTempDataList);

                // Native ads are loaded only when a native unit id is stored and NATIVE_COUNTER is
                // above 0. Otherwise mNativeAds stays empty and the page goes in without ads.
                if (AppUtility.getString(mContext, "GOOGLE_NATIVE", "").trim().isEmpty()) {
                    insertAdsInMenuItems();
                } else {

                    // NATIVE_COUNTER must hold an integer text, or parseInt throws
                    // NumberFormatException.
                    if (Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "0")) > 0) {
                        loadNativeAds();
                    } else {
                        insertAdsInMenuItems();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoListModel> call, Throwable t) {
                Log.e("VideoListError", String.valueOf(t.getMessage()));
                progressDialog.dismiss();
                loading = true;
            }
        });
    }

    /**
     * Passes the whole shown list each time, not just the new page.
     */
    private void setUpAdapter(ArrayList<Object> dataList) {
        rl_video_list.setVisibility(View.VISIBLE);
        videoListAdapter.setUpArray(dataList);

        progressDialog.dismiss();
    }

    private void loadNativeAds() {

        mNativeAds.clear();
        AdLoader.Builder builder = new AdLoader.Builder(mContext, AppUtility.getString(mContext, "GOOGLE_NATIVE", ""));
        // Each loaded ad is collected. Insertion runs only once the loader has stopped loading,
        // after the last ad of the batch.
        adLoader = builder.forUnifiedNativeAd(unifiedNativeAd -> {
                    mNativeAds.add(unifiedNativeAd);
                    if (!adLoader.isLoading()) {
                        insertAdsInMenuItems();
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                        // The page is inserted once, when the batch has finished loading.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).build();

        // Requests as many ads as NATIVE_COUNTER says.
        adLoader.loadAds(new AdRequest.Builder().build(), Integer.parseInt(AppUtility.getString(this, "NATIVE_COUNTER", "5")));
    }

    private void insertAdsInMenuItems() {
        // With no ads, the page is appended as fetched.
        if (mNativeAds.size() <= 0) {
            videoNativeDataList.addAll(videoTempDataList);
            setUpAdapter(videoNativeDataList);
            return;
        }

        // Spaces the ads out: 25 videos and 5 ads give an offset of 25 / 5 + 1 = 6. Ads go in at
        // 0, 6, 12, 18 and 24 of the growing list, so each ad is followed by five videos.
        int offset = (videoTempDataList.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            videoTempDataList.add(index, ad);
            index = index + offset;
        }

        videoNativeDataList.addAll(videoTempDataList);
        setUpAdapter(videoNativeDataList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
