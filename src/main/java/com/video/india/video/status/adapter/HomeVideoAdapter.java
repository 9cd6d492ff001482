/*
 * Shows a mixed list in which UnifiedNativeAd entries become native ad rows and every other entry
 * is cast to VideoListModel.Datum and shown as a title row with a "view all" link. getItemViewType
 * picks the row kind from the entry's runtime class, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder either fills the ad views or wires the video row's clicks. Tapping
 * "view all" opens AllVideoActivity with the video's fields and an index counted as if the ads
 * were not in the list. Other taps on a video row go to the caller's OnItemClicked.
 */
package com.video.india.video.status.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.india.video.status.R;
import com.video.india.video.status.models.VideoListModel;
import com.video.india.video.status.ui.activity.AllVideoActivity;

import java.util.ArrayList;

public class HomeVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Ads and videos interleaved in display order. Every entry must be a UnifiedNativeAd or a
     * VideoListModel.Datum, since anything else fails the cast in onBindViewHolder.
     */
    ArrayList<Object> videoArrayList;
    OnItemClicked onClick;
    private ProgressDialog progressDialog;

    /**
     * getItemViewType returns only these two values, and both switches below branch on them.
     */
    static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    

    public interface OnItemClicked {
        void onItemClick(int position);
    }

    public HomeVideoAdapter(Context context, ArrayList<Object> videoArrayList, OnItemClicked onClick) {
        this.context = context;
        this.onClick = onClick;
        this.videoArrayList = videoArrayList;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Buffering video please wait...");
       
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type except the ad type, including MENU_ITEM_VIEW_TYPE, gets the video row layout.
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                View unifiedNativeLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.ad_unified,
                        parent, false);
                return new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);
            case MENU_ITEM_VIEW_TYPE:
                // Fall through.
            default:

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_row_video, parent, false);
                return new MyViewHolder(view);
        }
    }

    /**
     * Determines the view type for the given position.
     */
    @Override
    public int getItemViewType(int position) {
        return (videoArrayList.get(position) instanceof UnifiedNativeAd)
                ? UNIFIED_NATIVE_AD_VIEW_TYPE
                : MENU_ITEM_VIEW_TYPE;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Uses the same class test that chose the holder type, so each cast below matches the
        // holder created for this position.
        switch (getItemViewType(position)) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) videoArrayList.get(position);
                populateNativeAdView(nativeAd, ((UnifiedNativeAdViewHolder) holder).getAdView());
                break;
            case MENU_ITEM_VIEW_TYPE:
                // fall through
            default:
                MyViewHolder myholder= (MyViewHolder) holder;

                VideoListModel.Datum obj = (VideoListModel.Datum) videoArrayList.get(position);
                myholder.txt_title.setText(obj.getName());


                myholder.txt_view_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked video is read when the click happens, using the position
                        // captured at bind.
                        VideoListModel.Datum movie = (VideoListModel.Datum) videoArrayList.get(position);


                        // Removes ad entries from a copy of this adapter's list, so the index
                        // search below counts only video items and the shown list keeps its rows.
                        ArrayList<Object> videos = new ArrayList<>(videoArrayList);
                        for (int t = 0; t < videos.size() ; t++) {
                            if(videos.get(t) instanceof UnifiedNativeAd){
                                // Decrementing t keeps the index on the element that moved into
                                // slot t. For [ad, ad, video], t=0 removes the first ad, t goes to
                                // -1 and back to 0, and the second ad is removed at index 0 too,
                                // leaving [video].
                                videos.remove(t--);
                            }
                        }

                        // po ends as the last index whose category id equals the clicked video's.
                        // For an ad-free list [A cat 1, B cat 2, C cat 1] with A clicked, po
                        // becomes 2, not 0.
                        int po=0;

                        for(int i=0; i<videos.size();i++){
                            // getCategoryId() is called on every video, so it must be non-null for
                            // each of them.
                            if((((VideoListModel.Datum)videos.get(i)).getCategoryId()).equals(movie.getCategoryId())){
                                po= i;
                            }
                        }

                        // setFlags replaces any flags already on the intent.
                        // FLAG_ACTIVITY_SINGLE_TOP sends the intent to an AllVideoActivity already
                        // at the top of the task instead of starting a new one.
                        context.startActivity(new Intent(context, AllVideoActivity.class)
                                .putExtra("vlink",movie.getVideoUrl())
                                .putExtra("ilink",movie.getImage())
                                .putExtra("title",movie.getName())
                                .putExtra("vid",movie.getId().toString())
                                .putExtra("views",movie.getId().toString())
                                .putExtra("created_at",movie.getId().toString())
                                .putExtra("category_id",movie.getCategoryId())
                                .putExtra("category_name",movie.getId().toString())
                                .putExtra("position",po)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                });





                // Taps on the row outside the "view all" link report the raw adapter position,
                // which counts the ad rows.
                myholder.itemView.setOnClickListener(view -> onClick.onItemClick(position));
        }
    }


    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }

    /**
     * Ads and videos must already be interleaved in the new list, because the view types are
     * worked out again from each entry.
     */
    public void setUpArray(ArrayList<Object> videoArrayList){
        this.videoArrayList=videoArrayList;
        notifyDataSetChanged();
    }

    /**
     * Registers each asset view with the ad view once, when the holder is created, so
     * populateNativeAdView only has to fill in values.
     */
    public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

        private UnifiedNativeAdView adView;

        UnifiedNativeAdView getAdView() {
            return adView;
        }

        UnifiedNativeAdViewHolder(View view) {
            super(view);
            // The ad_unified layout must provide ad_view and every asset id looked up below, since
            // each lookup result is dereferenced.
            adView = view.findViewById(R.id.ad_view);

            // The MediaView will display a video asset if one is present in the ad, and the
            // first image asset otherwise.
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            ((TextView) adView.findViewById(R.id.ad_headline)).setMaxLines(2);
            ((TextView) adView.findViewById(R.id.ad_headline)).setEllipsize(TextUtils.TruncateAt.END);
            ((TextView) adView.findViewById(R.id.ad_advertiser)).setMaxLines(2);
            ((TextView) adView.findViewById(R.id.ad_advertiser)).setEllipsize(TextUtils.TruncateAt.END);

            ((TextView) adView.findViewById(R.id.ad_body)).setMaxLines(4);
            ((TextView) adView.findViewById(R.id.ad_body)).setEllipsize(TextUtils.TruncateAt.END);

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

            // LayoutParams heights are in pixels, so the media area is 120 px tall on every screen
            // density.
            adView.findViewById(R.id.ad_media).getLayoutParams().height=120;
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Optional assets are hidden when the ad doesn't provide them.
        if (nativeAd.getIcon() == null) {
            // Each optional asset sets visibility in both branches because all ad rows share one
            // view type. A holder reused from an earlier ad may have had this view hidden.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            // getStarRating returns a boxed Double, converted here to the float that RatingBar
            // takes.
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }



    /**
     * Holder for video rows. It keeps only the title and "view all" views that onBindViewHolder
     * uses.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        
        TextView txt_title,txt_view_all;

        MyViewHolder(View view) {
            super(view);
           
            txt_title = view.findViewById(R.id.txt_title);
            txt_view_all = view.findViewById(R.id.txt_view_all);
           
        }
    }



}
