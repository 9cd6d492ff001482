/*
 * Holds the parsed ad settings: one Data object with two Integer counters and nine String fields
 * for ad switches and Google and Facebook unit ids. Values are exposed through getters only, with
 * no setters.
 */
package com.video.india.video.status.models;

/**
 * The "ads_settings" call. Flags are "1" for on; counters and unit ids may be missing.
 */
public class AdsSettingModel {

    /**
     * Stays null until something sets it, so callers must check getData() before reading from it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Boxed, so an absent counter reads as null rather than 0, and unboxing it unchecked
         * throws NullPointerException.
         */
        private Integer counter;
        private Integer nativeCounter;
        /**
         * Switches are Strings, so callers compare text, and a null field matches no flag value.
         */
        private String googleAd;
        private String facebookAd;
        private String appNext;
        private String googleBanner;
        private String googleInt;
        private String googleNative;
        private String facebookBanner;
        private String facebookInt;
        private String facebookNative;

        public Integer getCounter() {
            return counter;
        }

        public Integer getNativeCounter() {
            return nativeCounter;
        }

        public String getGoogleAd() {
            return googleAd;
        }

        public String getFacebookAd() {
            return facebookAd;
        }

        public String getAppNext() {
            return appNext;
        }

        public String getGoogleBanner() {
            return googleBanner;
        }

        public String getGoogleInt() {
            return googleInt;
        }

        public String getGoogleNative() {
            return googleNative;
        }

        public String getFacebookBanner() {
            return facebookBanner;
        }

        public String getFacebookInt() {
            return facebookInt;
        }

        public String getFacebookNative() {
            return facebookNative;
        }
    }
}
