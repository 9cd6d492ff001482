package com.video.india.video.status.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.india.video.status.R;
import com.video.india.video.status.models.VideoListModel;

import java.util.ArrayList;

/**
 * Full-screen video pages with their titles. Each page is as tall as the list, so a pager finds
 * its page by dividing the scroll offset by the list's height; the pager attaches the player.
 */
public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.MyViewHolder> {

    private Context context;
    private ArrayList<VideoListModel.Datum> videoArrayList;
    private OnItemClick onClick;

    public interface OnItemClick {
        void onItemClick(int position, VideoListModel.Datum item, View view);
    }

    public Home_Adapter(Context context, ArrayList<VideoListModel.Datum> videoArrayList, OnItemClick onClick) {
        this.context = context;
        this.videoArrayList = videoArrayList;
        this.onClick = onClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.raw_full_video_activity, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txt_title.setText(videoArrayList.get(position).getName());
        holder.download_layout.setOnClickListener(view -> onClick.onItemClick(position, videoArrayList.get(position), view));
    }

    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }

    /**
     * Pages are only appended or replaced in place, so a page keeps its position as its id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setUpArray(ArrayList<VideoListModel.Datum> videoArrayList) {
        this.videoArrayList = videoArrayList;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        View download_layout;

        MyViewHolder(View view) {
            super(view);
            txt_title = view.findViewById(R.id.txt_title);
            download_layout = view.findViewById(R.id.download_layout);
        }
    }
}
