/*
 * Shows HomeModel.Datum.Video items as rows with a title and a Glide-loaded thumbnail, and passes
 * row taps to the caller's OnItemClicked as an adapter position. The list is held by reference and
 * can be swapped with setUpArray, which redraws every row.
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
import com.video.india.video.status.models.HomeModel;

import java.util.ArrayList;

public class CatVideoListAdapter extends RecyclerView.Adapter<CatVideoListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<HomeModel.Datum.Video> videoArrayList;
    private OnItemClicked onClick;
     

    public interface OnItemClicked {
        void onItemClick(int position);
    }

    public CatVideoListAdapter(Context context, ArrayList<HomeModel.Datum.Video> videoArrayList, OnItemClicked onClick) {
        this.context = context;
        this.onClick = onClick;
        this.videoArrayList=videoArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row_video, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        HomeModel.Datum.Video obj = videoArrayList.get(position);
        holder.txt_title.setText(obj.getName());
        // The placeholder drawable stays in the thumbnail while Glide loads the image URL;
        // centerCrop fills the view and trims the overflow.
        Glide.with(context)
                .load(obj.getImage()).centerCrop()
                .placeholder(R.drawable.ic_video_placeholder)
                .into(holder.img_video_thumb);

        // The lambda captures the position at bind time, so the callback gets the index this row
        // had when it was last bound.
        holder.itemView.setOnClickListener(view -> onClick.onItemClick(position));

    }


    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }

    /**
     * Later calls to getItemCount and onBindViewHolder read the new list.
     */
    public void setUpArray(ArrayList<HomeModel.Datum.Video> videoArrayList){
        this.videoArrayList=videoArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder made for position
        // 3 is only ever reused for position 3.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_video_thumb;
        TextView txt_title;

        MyViewHolder(View view) {
            super(view);
            img_video_thumb = view.findViewById(R.id.img_video_thumb);
            txt_title = view.findViewById(R.id.txt_title);
           
        }
    }



}
