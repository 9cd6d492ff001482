/*
 * Shows a banner ad and a grid of home items fetched from a REST service through Retrofit, with an
 * offline dialog whenever the network is missing. The item list is one list object that is passed
 * to HomeAdapter and refilled in place by setUpData on each successful response. A second scroll
 * listener watches downward scrolls for the end of the list and may call setUpData again. The
 * offline dialogs can only be closed by a retry that finds a connection, or by a cancel that
 * closes the activity task.
 */
package com.video.india.video.status.ui.fragment;

import android.app.Dialog;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.india.video.status.R;
import com.video.india.video.status.adapter.HomeAdapter;
import com.video.india.video.status.models.HomeModel;
import com.video.india.video.status.utils.AdUtil;
import com.video.india.video.status.utils.ApiClient;
import com.video.india.video.status.utils.ApiRest;
import com.video.india.video.status.utils.AppUtility;
import com.video.india.video.status.utils.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverFragment extends BaseFragment {

    RecyclerView cat_video_list;
    HomeAdapter homeAdapter;
    /**
     * Passed to HomeAdapter when it is built; setUpData clears and refills this same object and
     * then hands it back through setUpArray.
     */
    ArrayList<HomeModel.Datum> videoAllDataList = new ArrayList<>();

    private boolean isFirst = true;
    /**
     * Scroll-triggered loads need this to be true; the scroll handler clears it before loading or
     * before showing the offline dialog.
     */
    private boolean loading = true;
    private int pastVisibleItems = 0;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private int totalRecord = 0;

    @Override
    public void init() {
        super.init();
        AdUtil.showBanner(mContext, view.findViewById(R.id.ad_container));
        cat_video_list = view.findViewById(R.id.cat_video_list);
        cat_video_list.setHasFixedSize(true);
        cat_video_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        cat_video_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked, so upward scrolls and layout passes with dy
                // of zero never start a load.
                if (dy > 0) {
                    visibleItemCount = cat_video_list.getLayoutManager().getChildCount();
                    totalItemCount = cat_video_list.getLayoutManager().getItemCount();
                    pastVisibleItems = ((GridLayoutManager) cat_video_list.getLayoutManager()).findFirstVisibleItemPosition();
                    // End-of-list test: for example 6 visible children starting at position 14 out
                    // of 20 items gives 6 + 14 >= 20, so the bottom has been reached.
                    if (loading && (visibleItemCount + pastVisibleItems >= totalItemCount)) {
                        if (AppUtility.isNetworkAvailable(mContext)) {
                            loading = false;
                            if (!isFirst) {
                                // A page is requested only while fewer items are held than
                                // totalRecord.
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
                                // With no connection the tap does nothing and the non-cancelable
                                // dialog stays open.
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
                                // finishAffinity closes this activity and the ones below it in the
                                // same task, so the user leaves the app's screens instead of
                                // staying on an empty list.
                                getActivity().finishAffinity();
                            });
                            dialog.show();
                        }
                    }
                }
            }
        });
        // Item clicks are ignored here.
        homeAdapter = new HomeAdapter(mContext, videoAllDataList, R.layout.cat_row_video, position -> {
        });
        cat_video_list.setAdapter(homeAdapter);
        // First load when the fragment is set up; without a network the same dialog is shown, and
        // its retry runs the load.
        if (AppUtility.isNetworkAvailable(mContext)) {
            setUpData();
        } else {
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                if (AppUtility.isNetworkAvailable(mContext)) {
                    dialog.dismiss();
                    setUpData();
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
                getActivity().finishAffinity();
            });
            dialog.show();
        }
    }

    private void setUpData() {
        // The progress dialog is shown before the request is queued and dismissed in both
        // callbacks, so every finished request hides it.
        progressDialog.show();
        ApiClient.getClient().create(ApiRest.class).getHomeList(getString(R.string.videoPkgName)).enqueue(new Callback<HomeModel>() {
            @Override
            public void onResponse(@NonNull Call<HomeModel> call, @NonNull Response<HomeModel> response) {
                // Dismissed before the success check so that an error response also hides the
                // progress dialog.
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    return;
                }
                AdUtil.showInterstitial(mContext);
                // Each success replaces the list contents rather than appending, so repeated loads
                // do not duplicate items.
                videoAllDataList.clear();
                videoAllDataList.addAll(response.body().getData());
                homeAdapter.setUpArray(videoAllDataList);
            }

            @Override
            public void onFailure(@NonNull Call<HomeModel> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                // String.valueOf turns a null message into the text "null" instead of passing null
                // to the logger.
                Log.e("VideoListError", String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public int getResourcesName() {
        return R.layout.discover_cat_row;
    }
}
