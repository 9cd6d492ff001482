/*
 * Shows the videos of one category in a grid and fetches more pages of 25 as the user scrolls to
 * the end. The category comes from the host activity's "catId" intent extra. Each successful
 * response goes either through loadNativeAds or straight to insertAdsInMenuItems, and setUpAdapter
 * then shows the page. The three static lists are shared state: videoAllDataList collects plain
 * videos for the position lookup on click, and videoNativeDataList holds videos mixed with native
 * ads and backs the adapter. The loading flag and the pageNo offset make sure one request is in
 * flight at a time and pages follow on in order.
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
import com.video.india.video.status.ui.activity.HomeVideoActivity;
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

public class CatAllVideoFragment extends BaseFragment {

    /**
     * Static, so these lists belong to the class rather than to one fragment instance. init clears
     * two of them, so each new screen starts empty.
     */
    public static ArrayList<Object> videoNativeDataList = new ArrayList<>();
    /**
     * Holds only the page being processed. It is cleared on every successful response before the
     * new items are added.
     */
    public static ArrayList<Object> videoTempDataList = new ArrayList<>();
    public static ArrayList<Object> videoAllDataList = new ArrayList<>();
    RecyclerView rl_video_list;
    VideoListAdapter videoListAdapter;
    private AdLoader adLoader;
    /**
     * Native ads loaded for the current page. They are cleared before each new batch, so one
     * page's ads are never inserted into another.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Stays true until the first setUpData call, so scroll events before that call cannot start
     * paging.
     */
    private boolean isFirst = true;
    /**
     * Paging gate: true means the next page may be requested. It is set false when a request
     * starts and true once it is answered.
     */
    private boolean loading = true;
    /**
     * totalRecord stays 0 until the first response sets it. After that it caps paging at the
     * server's reported total.
     */
    private int pastVisibleItems = 0, visibleItemCount = 0, totalItemCount = 0, totalRecord = 0;
    /**
     * An item offset rather than a page index: it goes 0, 25, 50 and so on.
     */
    int pageNo = 0;

    @Override
    public int getResourcesName() {
        return R.layout.videolist_fragment;
    }

    @Override
    public void init() {
        super.init();

        AdUtil.showBanner(mContext, view.findViewById(R.id.ad_container));

        videoNativeDataList.clear();
        videoAllDataList.clear();

        rl_video_list = view.findViewById(R.id.rl_video_list);

        view.findViewById(R.id.btn_back).setOnClickListener((View v) -> getActivity().finish());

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

                // Only downward scrolls can trigger a load.
                if (dy > 0) {

                    visibleItemCount = rl_video_list.getLayoutManager().getChildCount();
                    totalItemCount = rl_video_list.getLayoutManager().getItemCount();
                    pastVisibleItems = ((GridLayoutManager) rl_video_list.getLayoutManager()).findFirstVisibleItemPosition();

                    // True when the last item is on screen. For example, with 10 visible children,
                    // the first visible item at position 40 and 50 items in total, 10 + 40 >= 50,
                    // so a load starts.
                    if (loading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (AppUtility.isNetworkAvailable(mContext)) {
                            loading = false;
                            // Stops asking for pages once the collected videos reach totalRecord.
                            // For example, with a total of 60, pages stop after offsets 0, 25 and
                            // 50.
                            if (!isFirst && videoAllDataList.size() < totalRecord)
                                setUpData();
                        } else {
                            // One dialog at a time: later scroll callbacks skip this branch.
                            loading = false;
                            Dialog dialog = new Dialog(mContext);
                            dialog.setContentView(R.layout.no_internet_dialog);
                            dialog.getWindow().setBackgroundDrawable(null);
                            dialog.setCancelable(false);
                            dialog.findViewById(R.id.btn_try_again).setOnClickListener((View v) -> {
                                if (AppUtility.isNetworkAvailable(mContext)) {
                                    dialog.dismiss();
                                    loading = false;
                                    if (!isFirst && videoAllDataList.size() <= totalRecord)
                                        setUpData();
                                }
                            });
                            dialog.findViewById(R.id.btn_cancel).setOnClickListener((View v) -> {
                                getActivity().finishAffinity();
                            });
                            dialog.show();
                        }
                    }
                }
            }
        });

        // The position received is an index into videoNativeDataList, which also holds ads, so it
        // is mapped to a video-only position before opening the player.
        videoListAdapter = new VideoListAdapter(mContext, videoNativeDataList, R.layout.row_video_list, (position) -> {
            VideoListModel.Datum videoModel = (VideoListModel.Datum) videoNativeDataList.get(position);
            int newPosition = 0;

            // Drops ad entries from the shared list so that the indices found next count videos
            // only.
            for (int i = 0; i < videoAllDataList.size(); i++) {
                if (videoAllDataList.get(i) instanceof UnifiedNativeAd)
                    videoAllDataList.remove(i);
            }

            // Finds the clicked video by id. The last match wins, and 0 is used when none matches.
            for (int i = 0; i < videoAllDataList.size(); i++) {
                VideoListModel.Datum d = (VideoListModel.Datum) videoAllDataList.get(i);
                if (d.getId().equals(videoModel.getId()))
                    newPosition = i;
            }
            startActivity(new Intent(mContext, HomeVideoActivity.class)
                    .putExtra("vlink", videoModel.getVideoUrl()).putExtra("ilink", videoModel.getImage())
                    .putExtra("title", videoModel.getName())
                    .putExtra("vid", videoModel.getId().toString()).putExtra("views", videoModel.getId().toString())
                    .putExtra("created_at", videoModel.getId().toString()).putExtra("category_id", videoModel.getCategoryId())
                    .putExtra("category_name", videoModel.getId().toString())
                    .putExtra("position", newPosition)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });

        rl_video_list.setAdapter(videoListAdapter);

        // setUpData only queues the request, so loading becomes false here before its callback
        // sets it back to true.
        if (AppUtility.isNetworkAvailable(mContext)) {
            setUpData();
            loading = false;
        } else {
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_try_again).setOnClickListener((View v) -> {
                if (AppUtility.isNetworkAvailable(mContext)) {
                    dialog.dismiss();
                    setUpData();
                    loading = false;
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener((View v) -> {
                getActivity().finishAffinity();
            });
            dialog.show();
        }
    }


    /**
     * Fetches one page. Each path clears the progress dialog it shows: setUpAdapter does so on
     * success, and the refusal and failure branches dismiss it directly.
     */
    private void setUpData() {

        progressDialog.show();
        isFirst = false;

        // The arguments are the package name from resources, the current offset, the page size
        // "25", the category id, and three empty strings.
        ApiClient.getClient().create(ApiRest.class).getVideoList(
                getString(R.string.videoPkgName),
                String.valueOf(pageNo),
                "25",
                getActivity().getIntent().getStringExtra("catId"),
                "", "", ""
        ).enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(@NonNull Call<VideoListModel> call, @NonNull Response<VideoListModel> response) {
                if (response.isSuccessful()) {

                    // Shows an interstitial after every successful page, not only the first.
                    AdUtil.showInterstitial(mContext);

                    // The offset moves by the 25 videos asked for, e.g. 0 becomes 25.
                    pageNo = pageNo + 25;
                    videoTempDataList.clear();
                    loading = true;

                    // totalRecord is taken only from the first response and compared with the
                    // videos fetched, not counting ads.
                    if (totalRecord == 0)
                        totalRecord = response.body().getRecordsTotal();

                    videoTempDataList.addAll(response.body().getData());
                    // Videos go into videoAllDataList before any ads are added to the page, so
                    // that list stays free of ads.
                    videoAllDataList.addAll(videoTempDataList);

                    // Native ads are requested only when Google's native unit ID, saved by
                    // SplashActivity, is non-empty and NATIVE_COUNTER is above 0. Otherwise the
                    // page is shown without ads.
                    if (!AppUtility.getString(mContext, "GOOGLE_NATIVE", "").trim().isEmpty()) {
                        if (Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "0")) > 0)
                            loadNativeAds();
                        else
                            insertAdsInMenuItems();
                    } else
                        insertAdsInMenuItems();
                } else {
                    // A refused request just reopens paging, and the next scroll to the end
                    // retries the same offset.
                    progressDialog.dismiss();
                    loading = true;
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

    /**
     * Shows the list and hands the accumulated list to the adapter. This is where a successful
     * load ends.
     */
    private void setUpAdapter(ArrayList<Object> list) {
        rl_video_list.setVisibility(View.VISIBLE);

        videoListAdapter.setUpArray(list);

        progressDialog.dismiss();
    }

    private void loadNativeAds() {
        mNativeAds.clear();

        AdLoader.Builder builder = new AdLoader.Builder(mContext,
                AppUtility.getString(mContext, "GOOGLE_NATIVE", ""));
        // Called once for each ad in the batch. The page is built only when isLoading() reports
        // that the whole batch has finished, so it happens once.
        adLoader = builder.forUnifiedNativeAd(unifiedNativeAd -> {
            mNativeAds.add(unifiedNativeAd);
            if (!adLoader.isLoading()) {
                insertAdsInMenuItems();
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                        + " load another.");
                // On failure the page is still shown, once, when loading has ended.
                if (!adLoader.isLoading()) {
                    insertAdsInMenuItems();
                }
            }
        }).build();

        // Asks for as many ads as NATIVE_COUNTER says, defaulting to 5 here when the key is
        // absent.
        adLoader.loadAds(new AdRequest.Builder().build(), Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "5")));
    }

    private void insertAdsInMenuItems() {
        // Without ads, the page is appended unchanged.
        if (mNativeAds.size() <= 0) {
            videoNativeDataList.addAll(videoTempDataList);
            setUpAdapter(videoNativeDataList);
            return;
        }

        // Spread the native ads evenly through the fetched page
        int offset = (videoTempDataList.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            videoTempDataList.add(index, ad);
            index = index + offset;
        }

        // Appends the mixed page to the end of the adapter's list, so earlier pages keep their
        // places.
        videoNativeDataList.addAll(videoTempDataList);
        setUpAdapter(videoNativeDataList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
