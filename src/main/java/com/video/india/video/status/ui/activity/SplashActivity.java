/*
 * Fetches the server's ad and update settings, saves them on the device, and then opens
 * HomeActivity. On Android M and above, init first checks for permission to write to storage. If
 * it is missing, the system prompt is shown and onRequestPermissionsResult continues the chain. If
 * it is already granted, a short delay leads to a network check, which either starts the requests
 * or shows a blocking no-internet dialog. Below M the requests start at once, with no network
 * check. The values are written through AppUtility under fixed string keys, and
 * CatAllVideoFragment reads GOOGLE_NATIVE and NATIVE_COUNTER back by the same names.
 */
package com.video.india.video.status.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.video.india.video.status.R;
import com.video.india.video.status.models.AdsSettingModel;
import com.video.india.video.status.models.GlobalSettingModel;
import com.video.india.video.status.utils.ApiClient;
import com.video.india.video.status.utils.ApiRest;
import com.video.india.video.status.utils.AppUtility;
import com.video.india.video.status.utils.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen that fetches ad settings, then global settings, then opens HomeActivity. Each
 * request moves on to the next step from both its success and failure callbacks, so a failed call
 * does not stop the chain.
 */
public class SplashActivity extends BaseActivity {

    private Context mContext = this;

    /**
     * Request code sent with the permission prompt and matched in onRequestPermissionsResult, so
     * results for other requests are ignored.
     */
    private static final int REQUEST = 112;

    @Override
    public int getResourcesName() {
        return R.layout.activity_splash;
    }

    @Override
    public void init() {
        super.init();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (!hasPermissions(mContext, PERMISSIONS)) {
                // The prompt is asynchronous: init returns here, and the settings chain only
                // starts once the user answers.
                ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, REQUEST);
            } else {
                // The 100 ms post defers the network check and any dialog until init has returned.
                new Handler().postDelayed(() -> {
                    if (AppUtility.isNetworkAvailable(this))
                        getSettings();
                    else {
                        Dialog dialog = new Dialog(this);
                        dialog.setContentView(R.layout.no_internet_dialog);
                        // Stretches the dialog to fill the screen; with setCancelable(false), the
                        // back key cannot close it, so only its two buttons can.
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        dialog.setCancelable(false);
                        // Try again does nothing while the device is still offline, so the dialog
                        // stays up until a connection exists.
                        dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                            if (AppUtility.isNetworkAvailable(this)) {
                                dialog.dismiss();
                                getSettings();
                            }
                        });
                        // finishAffinity closes this activity and every activity below it in the
                        // same task.
                        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> finishAffinity());
                        dialog.show();
                    }

                }, 100L);
            }
        } else {
            getSettings();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST:
                // An empty grantResults array means the request was interrupted, and it is handled
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Waits 2 seconds after the grant before the first request.
                    new Handler().postDelayed(this::getSettings, 2000);
                } else {
                    Toast.makeText(mContext, "The app was not allowed to write in your storage", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Returns true below M or when either argument is null, because no runtime check applies then.
     * Otherwise it returns false at the first permission that is not granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The 2.5 second pause keeps the splash on screen. finish() removes it from the back stack, so
     * Back from HomeActivity does not return here.
     */
    private void setupData() {
        new Handler().postDelayed(
                () -> {
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            finish();
        }, 2500L);
    }

    /**
     * First step of the chain. Whatever the outcome, it ends by calling getGlobalSettings, so
     * HomeActivity is still reached when this request fails.
     */
    private void getSettings() {
        ApiClient.getClient().create(ApiRest.class).getAdsSettings(getPackageName()).enqueue(new Callback<AdsSettingModel>() {
            @Override
            public void onResponse(Call<AdsSettingModel> call, Response<AdsSettingModel> response) {
                if (response.isSuccessful()) {
                    // Both counters fall back to "5" when the server sends no value, and they are
                    // stored as strings.
                    AppUtility.saveString(SplashActivity.this, "COUNTER", response.body().getData().getCounter() == null ? "5" : "" + response.body().getData().getCounter());
                    AppUtility.saveString(SplashActivity.this, "NATIVE_COUNTER", response.body().getData().getNativeCounter() == null ? "5" : "" + response.body().getData().getNativeCounter());
                    // Each ad network flag is on only when the server sends "1". A missing field
                    // stores false, and any other number, such as "0" or "2", also stores false.
                    if (response.body().getData().getGoogleAd() != null)
                        AppUtility.saveBoolean(SplashActivity.this, "IS_GOOGLE_AD", Integer.parseInt(response.body().getData().getGoogleAd()) == 1);
                    else
                        AppUtility.saveBoolean(SplashActivity.this, "IS_GOOGLE_AD", false);
                    if (response.body().getData().getFacebookAd() != null)
                        AppUtility.saveBoolean(SplashActivity.this, "IS_FACEBOOK_AD", Integer.parseInt(response.body().getData().getFacebookAd()) == 1);
                    else
                        AppUtility.saveBoolean(SplashActivity.this, "IS_FACEBOOK_AD", false);
                    if (response.body().getData().getAppNext() != null)
                        AppUtility.saveBoolean(SplashActivity.this, "IS_STARTAPP_AD", Integer.parseInt(response.body().getData().getAppNext()) == 1);
                    else
                        AppUtility.saveBoolean(SplashActivity.this, "IS_STARTAPP_AD", false);

                    // Missing Facebook ad unit IDs are stored as empty strings rather than
                    // skipped, so old IDs from an earlier launch are overwritten.
                    AppUtility.saveString(SplashActivity.this, "FACEBOOK_BANNER", response.body().getData().getFacebookBanner() == null ? "" : "" + response.body().getData().getFacebookBanner());
                    AppUtility.saveString(SplashActivity.this, "FACEBOOK_INT", response.body().getData().getFacebookInt() == null ? "" : "" + response.body().getData().getFacebookInt());
                    AppUtility.saveString(SplashActivity.this, "FACEBOOK_NATIVE", response.body().getData().getFacebookNative() == null ? "" : "" + response.body().getData().getFacebookNative());

                    // Overrides the flag set above. For example, with facebookAd "1" but an empty
                    // native ID, IS_FACEBOOK_AD ends up false, because all three unit IDs are
                    // needed.
                    if (AppUtility.getString(SplashActivity.this, "FACEBOOK_BANNER", "").equalsIgnoreCase("") || AppUtility.getString(SplashActivity.this, "FACEBOOK_INT", "").equalsIgnoreCase("") || AppUtility.getString(SplashActivity.this, "FACEBOOK_NATIVE", "").equalsIgnoreCase(""))
                        AppUtility.saveBoolean(SplashActivity.this, "IS_FACEBOOK_AD", false);

                    AppUtility.saveString(SplashActivity.this, "GOOGLE_BANNER", response.body().getData().getGoogleBanner() == null ? "" : "" + response.body().getData().getGoogleBanner());
                    AppUtility.saveString(SplashActivity.this, "GOOGLE_INT", response.body().getData().getGoogleInt() == null ? "" : "" + response.body().getData().getGoogleInt());
                    AppUtility.saveString(SplashActivity.this, "GOOGLE_NATIVE", response.body().getData().getGoogleNative() == null ? "" : "" + response.body().getData().getGoogleNative());

                    // Same rule for Google: one empty banner, interstitial or native ID turns
                    // IS_GOOGLE_AD off, even when the server enabled it.
                    if (AppUtility.getString(SplashActivity.this, "GOOGLE_BANNER", "").equalsIgnoreCase("") || AppUtility.getString(SplashActivity.this, "GOOGLE_INT", "").equalsIgnoreCase("") || AppUtility.getString(SplashActivity.this, "GOOGLE_NATIVE", "").equalsIgnoreCase(""))
                        AppUtility.saveBoolean(SplashActivity.this, "IS_GOOGLE_AD", false);

                } else {
                    // An unsuccessful response turns all three ad networks off, but leaves the
                    // counters and unit IDs saved by an earlier launch in place.
                    AppUtility.saveBoolean(SplashActivity.this, "IS_GOOGLE_AD", false);
                    AppUtility.saveBoolean(SplashActivity.this, "IS_FACEBOOK_AD", false);
                    AppUtility.saveBoolean(SplashActivity.this, "IS_STARTAPP_AD", false);
                }
                // Moves to the second request from the success and refusal paths alike.
                getGlobalSettings();
            }

            @Override
            public void onFailure(Call<AdsSettingModel> call, Throwable t) {
                Log.e("API Failed", t.toString());
                getGlobalSettings();
            }
        });
    }

    /**
     * Second step of the chain. Each of its three paths ends in setupData, which is the only way
     * this screen opens HomeActivity.
     */
    private void getGlobalSettings() {
        ApiClient.getClient().create(ApiRest.class).getSetting(getPackageName()).enqueue(new Callback<GlobalSettingModel>() {
            @Override
            public void onResponse(Call<GlobalSettingModel> call, Response<GlobalSettingModel> response) {
                // A refused request moves on like a failed one, keeping what an earlier launch saved.
                if (!response.isSuccessful()) {
                    setupData();
                    return;
                }

                // The value is parsed from a string and saved as an int. When the server omits it,
                // 6 is stored instead.
                if (response.body().getData().getForcefullyUpdate() != null)
                    AppUtility.saveInt(SplashActivity.this, "FORCEFULLY_UPDATE", Integer.parseInt(response.body().getData().getForcefullyUpdate()));
                else
                    AppUtility.saveInt(SplashActivity.this, "FORCEFULLY_UPDATE", 6);

                // A missing package name falls back to the fixed package string given below.
                if (response.body().getData().getForcefullyUpdatePackage() != null)
                    AppUtility.saveString(SplashActivity.this, "FORCEFULLY_UPDATE_PKG", response.body().getData().getForcefullyUpdatePackage());
                else
                    AppUtility.saveString(SplashActivity.this, "FORCEFULLY_UPDATE_PKG", "com.video.india.video.status");

                setupData();
            }

            @Override
            public void onFailure(Call<GlobalSettingModel> call, Throwable t) {
                Log.e("API Failed", t.toString());
                setupData();
            }
        });
    }
}
