/*
 * Builds one row per category (HomeModel.Datum), each with the category name, a "view all" link
 * and a nested RecyclerView listing that category's videos through its own CatVideoListAdapter.
 * Tapping a video opens CatVideoActivity with that video's link, name and id. Tapping "view all"
 * opens CatAllVideoActivity with the category's name, id and position. Taps elsewhere on the row
 * go to the caller's OnItemClicked.
 */
package com.video.india.video.status.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.india.video.status.R;
import com.video.india.video.status.models.HomeModel;
import com.video.india.video.status.ui.activity.CatAllVideoActivity;
import com.video.india.video.status.ui.activity.CatVideoActivity;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<HomeModel.Datum> videoArrayList;
    private OnItemClicked onClick;
    /**
     * Layout inflated for every row, chosen by the caller. It must contain txt_title, txt_view_all
     * and category_video_list, because binding dereferences all three.
     */
    private int res;
    /**
     * One field shared by all holders. Each holder constructor and each bind overwrite it, so it
     * only ever refers to the nested list touched most recently.
     */
    RecyclerView rl_cat_video_list;

    public interface OnItemClicked {
        void onItemClick(int position);
    }

    public HomeAdapter(Context context, ArrayList<HomeModel.Datum> videoArrayList,int res, OnItemClicked onClick) {
        this.context = context;
        this.onClick = onClick;
        this.res = res;
        this.videoArrayList = videoArrayList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder myholder= (MyViewHolder) holder;

        HomeModel.Datum obj = videoArrayList.get(position);
        myholder.txt_title.setText(obj.getName());

        // The category id is sent as a string through toString, so getId() must be non-null.
        // setFlags replaces any flags already on the intent. With FLAG_ACTIVITY_SINGLE_TOP, an
        // instance already at the top of the task gets the intent instead of a new one being
        // started.
        myholder.txt_view_all.setOnClickListener(view -> context.startActivity(new Intent(context, CatAllVideoActivity.class).putExtra("title",videoArrayList.get(position).getName())
                .putExtra("catId",videoArrayList.get(position).getId().toString())
                .putExtra("position",position).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)));

        // Use the list of the holder being bound, not the one of the last created holder
        rl_cat_video_list = myholder.itemView.findViewById(R.id.category_video_list);
        // A new nested adapter is made on every bind. Its callback looks the video up again
        // through videoArrayList, using the category position captured here and the tapped video's
        // index.
        rl_cat_video_list.setAdapter(new CatVideoListAdapter(context, obj.getVideos(), videoPosition -> {

            context.startActivity(new Intent(context, CatVideoActivity.class)
                    .putExtra("vlink",videoArrayList.get(position).getVideos().get(videoPosition).getVideoUrl())
                    .putExtra("title",videoArrayList.get(position).getVideos().get(videoPosition).getName())
                    .putExtra("vid",videoArrayList.get(position).getVideos().get(videoPosition).getId().toString())
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }));

        // Uses the category position from bind time.
        myholder.itemView.setOnClickListener(view -> onClick.onItemClick(position));

    }


    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }

    public void setUpArray(ArrayList<HomeModel.Datum> videoArrayList) {
        this.videoArrayList = videoArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the row layout and its nested list are never
        // reused for a different category.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_video_thumb;
        TextView txt_title;
        TextView txt_view_all;


        MyViewHolder(View view) {
            super(view);
            img_video_thumb = view.findViewById(R.id.img_video_thumb);
            txt_title = view.findViewById(R.id.txt_title);
            txt_view_all = view.findViewById(R.id.txt_view_all);
            rl_cat_video_list = view.findViewById(R.id.category_video_list);
        }
    }



}
