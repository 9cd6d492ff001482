package com.video.india.video.status.utils;

/**
 * Tells a video pager that the data of its current page changed.
 */
public interface Fragment_Data_Send {
    void onDataSent(String data);
}
