/*
 * Extends HomeVideoAdapter and reuses its list, context and click callback, taking over only the
 * video rows. Creation and binding check for the ad view type or ad holder and hand those rows
 * back to the parent. Every other position is inflated from the caller's layout and bound as a
 * VideoListModel.Datum. A tap reports only the adapter position, so the caller looks the item up
 * itself.
 */
package com.video.india.video.status.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.india.video.status.R;
import com.video.india.video.status.models.VideoListModel;

import java.util.ArrayList;

/**
 * Video grid: VideoListModel.Datum entries show in the caller's row layout, and native ad entries
 * as HomeVideoAdapter's ad rows.
 */
public class VideoListAdapter extends HomeVideoAdapter {

    /**
     * Layout resource inflated for every non-ad row; any layout given must contain img_video_thumb
     * and txt_title, which the holder looks up.
     */
    private final int res;

    public VideoListAdapter(Context context, ArrayList<Object> videoArrayList, int res, OnItemClicked onClick) {
        super(context, videoArrayList, onClick);
        this.res = res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows come from the parent's own holder; every other view type becomes a video row.
        if (viewType == UNIFIED_NATIVE_AD_VIEW_TYPE) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder class, so a holder the parent created is always bound by the
        // parent, and the cast below assumes each position given a VideoViewHolder holds a Datum.
        if (!(holder instanceof VideoViewHolder)) {
            super.onBindViewHolder(holder, position);
            return;
        }
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        VideoListModel.Datum obj = (VideoListModel.Datum) videoArrayList.get(position);
        videoHolder.txt_title.setText(obj.getName());
        Glide.with(context)
                .load(obj.getImage()).centerCrop()
                .placeholder(R.drawable.ic_video_placeholder)
                .into(videoHolder.img_video_thumb);
        // The lambda keeps the position from this bind, and the callback receives only that index,
        // not the item.
        holder.itemView.setOnClickListener(view -> onClick.onItemClick(position));
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView img_video_thumb;
        TextView txt_title;

        VideoViewHolder(View view) {
            super(view);
            img_video_thumb = view.findViewById(R.id.img_video_thumb);
            txt_title = view.findViewById(R.id.txt_title);
        }
    }
}
