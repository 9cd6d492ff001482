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

        public static class Video {
            private Integer id;
            private String name;
            private String image;
            private String videoUrl;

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
        }
    }
}
