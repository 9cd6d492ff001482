/*
 * Part of the stand-in for PRDownloader, which no registry here serves.
 */
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
