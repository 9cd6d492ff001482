/*
 * Holds the parsed settings answer: one Data object with two String fields about a forced update,
 * read through getters only.
 */
package com.video.india.video.status.models;

/**
 * The "settings" call.
 */
public class GlobalSettingModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String forcefullyUpdate;
        private String forcefullyUpdatePackage;

        public String getForcefullyUpdate() {
            return forcefullyUpdate;
        }

        public String getForcefullyUpdatePackage() {
            return forcefullyUpdatePackage;
        }
    }
}
