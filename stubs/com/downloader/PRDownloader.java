/*
 * Stand-in for PRDownloader, which no registry here serves: a small downloader that fetches a URL
 * with OkHttp into dirPath/fileName on a background thread, and reports progress, then completion
 * or the error, on the main thread.
 */
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static void initialize(Context context) {
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }
}
