package com.video.india.video.status.models;

import java.util.ArrayList;

/**
 * The "home" call: every category with its videos.
 */
public class HomeModel {

    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        private Integer id;
        private String name;
        private ArrayList<Video> videos;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Video> getVideos() {
            return videos;
        }

        /**
         * A category's video, read with the same fields as a video list's.
         */
        public static class Video extends VideoListModel.Datum {
        }
    }
}
