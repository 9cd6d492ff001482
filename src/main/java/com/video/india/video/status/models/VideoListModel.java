package com.video.india.video.status.models;

import java.util.ArrayList;

/**
 * One page of videos from the "videos" and "trending_video" calls. recordsTotal counts every
 * matching video, not only this page.
 */
public class VideoListModel {

    private int recordsTotal;
    private ArrayList<Datum> data;

    public int getRecordsTotal() {
        return recordsTotal;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    /**
     * Also saved to preferences through Gson by the favorites.
     */
    public static class Datum {
        private Integer id;
        private String name;
        private String image;
        private String videoUrl;
        private String categoryId;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getCategoryId() {
            return categoryId;
        }
    }
}
