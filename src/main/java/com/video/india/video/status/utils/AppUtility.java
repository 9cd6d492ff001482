/*
 * Static helpers shared by the app: preference storage, a network check, a favorites list kept as
 * JSON, a snapshot of a view, and video download with optional sharing. saveString Base64-encodes
 * strings into a private preferences file, and getString decodes them. Ints and booleans go
 * unencoded to the default preferences, so a key saved through one pair cannot be read through the
 * other. Favorites are stored through the string pair as Gson JSON.
 */
package com.video.india.video.status.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.video.india.video.status.models.VideoListModel;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppUtility {
    // Save data in stored
    private static SharedPreferences getSharedPrefernces(Context context) {
        return context.getSharedPreferences("com.video.india.video.status", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // getBytes uses the platform default charset, and getString decodes with the same one, so
        // the round trip holds on a given device.
        String base64Value = Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
        getSharedPrefernces(context).edit().putString(String.valueOf(key), base64Value).apply();
    }

    public static String getString(Context context, String key,
                                   String defaultvalue) {
        // Falls back to "" so that an absent key and an empty stored value both return
        // defaultvalue.
        String value = getSharedPrefernces(context).getString(key, "");
        if (!value.isEmpty()) {
            byte[] data = Base64.decode(value, Base64.DEFAULT);
            return new String(data);
        }
        return defaultvalue;
    }


    public static void saveInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultvalue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultvalue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultvalue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultvalue);
    }

    public static void showToastMsg(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks mobile data first and Wi-Fi only if mobile is not connected; each counts only in the
     * CONNECTED state. Any exception, such as a missing service, yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                HaveConnectedMobile = true;
            } else {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                    HaveConnectedWifi = true;
                }
            }
            return HaveConnectedWifi || HaveConnectedMobile;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An absent key makes getString return "", for which Gson returns null, and that null is
     * replaced with an empty list.
     */
    public static ArrayList<VideoListModel.Datum> getFavorites(Context context) {
        Type listType = new TypeToken<ArrayList<VideoListModel.Datum>>() {
        }.getType();
        ArrayList<VideoListModel.Datum> modalList =
                new Gson().fromJson(
                        AppUtility.getString(context, "Quotes_Favorite", ""), listType
                );
        return modalList != null ? modalList : new ArrayList<>();
    }


    /**
     * Overwrites the whole stored list with modalList.
     */
    public static void saveFavorites(Context context, ArrayList<VideoListModel.Datum> modalList) {
        AppUtility.saveString(context, "Quotes_Favorite", new Gson().toJson(modalList));
    }

    /**
     * Draws the view at its current size over its background, or over white if it has none. A view
     * not yet laid out has a width or height of 0, for which createBitmap throws.
     */
    public static Bitmap getBitmapFromView(View v) {
        int height = v.getHeight();
        int width = v.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return bitmap;
    }

    /**
     * Returns the WeVideo folder under the external storage root, creating it if it is missing.
     */
    public static String createFile() {
        String rootPath = Environment.getExternalStorageDirectory() + "/WeVideo";
        File root = new File(rootPath);
        if (!root.mkdirs()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /**
     * Each download has its own dialog, held only until that download ends.
     */
    public static void downLoadVideo(Context context, String url, String name, boolean isShare) {
        // The dialog's range is 0 to 100, matching the percent computed in onProgress.
        final ProgressDialog progressDoalog = new ProgressDialog(context);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("..Please wait..");
        progressDoalog.setCancelable(false);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setTitle("Downloading video");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDoalog.show();
        final String dirPath = createFile();
        // PRDownloader is initialized with the application context before each download.
        PRDownloader.initialize(context.getApplicationContext());
        PRDownloader.download(url, dirPath, name + ".mp4")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Example: 5,000,000 of 20,000,000 bytes gives 500,000,000 / 20,000,000 =
                        // 25. Multiplying before dividing keeps the result from rounding down to
                        // 0, and long arithmetic keeps it from overflowing.
                        int progressPercent = (int) (progress.currentBytes * 100 / progress.totalBytes);
                        progressDoalog.setProgress(progressPercent);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        progressDoalog.dismiss();
                        progressDoalog.setProgress(0);
                        File file = new File(dirPath, name + ".mp4");
                        // The content URI requires a FileProvider declared with the authority
                        // package name plus ".fileprovider", and its paths must cover this folder.
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                        // The file is used afterwards only when sharing; otherwise the download
                        // simply stays in the folder.
                        if (isShare) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            String link = " https://play.google.com/store/apps/details?id=" + context.getPackageName();
                            share.putExtra(Intent.EXTRA_TEXT, "I am using We Video Status  App, 100% India's Short Video Platform. Together we will make Made in India strong. Please forward. #vocalforlocal #madeinindia" + link);
                            share.setType("video/mp4");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            context.startActivity(Intent.createChooser(share, "share"));
                        }

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // On failure the dialog is closed and a short toast is shown; no partial
                        // file is handled here.
                        progressDoalog.dismiss();
                        progressDoalog.setProgress(0);
                        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();

                    }
                });

    }

}
