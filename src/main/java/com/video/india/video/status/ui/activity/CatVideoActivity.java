/*
 * Plays one video full screen in a loop and lets the user download or share it. init binds the
 * views, shows the banner and interstitial ads, and reads the link, title and id extras from the
 * launching intent. It hands them to selectLocaleVideo, which stores them in the fields and starts
 * an ExoPlayer. The download and share buttons pass the stored url to the same
 * AppUtility.downLoadVideo call and differ only in the last flag. The lifecycle methods pause,
 * resume and finally release that one player.
 */
package com.video.india.video.status.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.india.video.status.R;
import com.video.india.video.status.utils.AdUtil;
import com.video.india.video.status.utils.AppUtility;
import com.video.india.video.status.utils.BaseActivity;

public class CatVideoActivity extends BaseActivity {

    /**
     * Created by selectLocaleVideo and null until then, which is why each lifecycle method checks
     * it before use.
     */
    SimpleExoPlayer player;
    private PlayerView andExoPlayerView;

    String url = "";
    String vtitle = "";
    String vid = "";
    LinearLayout download_layout,share_layout;
    TextView title;
    InterstitialAd mInterstitialAd;

    ImageView img_favorite;

    @Override
    public void init() {
        super.init();
        AdUtil.showBanner(mContext, findViewById(R.id.ad_container));
        AdUtil.showInterstitial(this);

        initGoogleInt();

        andExoPlayerView = findViewById(R.id.video);
        title = findViewById(R.id.txt_title);
        download_layout = findViewById(R.id.download_layout);
        share_layout = findViewById(R.id.share_layout);

        img_favorite = findViewById(R.id.img_favorite);

        findViewById(R.id.btn_back).setOnClickListener(view -> {
            onBackPressed();
        });

        String vlink = getIntent().getStringExtra("vlink");
        String vtitle = getIntent().getStringExtra("title");
        String vid = getIntent().getStringExtra("vid");
        // Must run before either button is tapped, since both button listeners read the url field
        // that this call sets.
        selectLocaleVideo(vlink, vtitle, vid);

        download_layout.setOnClickListener(view -> {
            // The false flag selects a plain download; the share button passes true to the same
            // call.
            AppUtility.downLoadVideo(this, url, vtitle, false);
        });

        share_layout.setOnClickListener(view -> {
            AppUtility.downLoadVideo(this, url, vtitle, true);
        });

    }

    public void initGoogleInt() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AppUtility.getString(mContext, "GOOGLE_INT", ""));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void selectLocaleVideo(String videoUrl, String vtitle, String vid) {
        this.url = videoUrl;
        this.vtitle = vtitle;
        this.vid = vid;

        // Each call builds a fresh player, and the player field keeps only the latest one, which
        // is the one the lifecycle methods control and release.
        player = new SimpleExoPlayer.Builder(mContext).build();
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "WeStatus"));
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(defaultDataSourceFactory).createMediaSource(Uri.parse(this.url));
        Log.d("resp", this.url);
        player.prepare(videoSource);
        // REPEAT_MODE_ALL restarts the clip when it ends, so playback loops until the activity is
        // paused or destroyed.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        player.addListener(new Player.DefaultEventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                super.onTimelineChanged(timeline, reason);
            }
        });

        andExoPlayerView.setPlayer(player);

        player.setPlayWhenReady(true);
        title.setText(vtitle);
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent to the caller in place of the default back
        // behaviour, then closes.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a player that is playing; onResume later sets play-when-ready back to true
        // in every case.
        if (player != null && player.isPlaying()) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Frees the player's decoders and network resources; the player must not be used after
            // this.
            player.release();
        }
    }

    @Override
    public int getResourcesName() {
        return R.layout.cat_full_video_activity;
    }
}
