package com.video.india.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.google.gson.Gson;
import com.video.india.video.status.models.VideoListModel;
import com.video.india.video.status.ui.activity.HomeActivity;
import com.video.india.video.status.utils.AppUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class AppUtilityTest extends AppTest {

    /**
     * The Robolectric application context, whose preferences start empty in each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stringsAreStoredBase64AndReadBack() {
        // Before any save, the default comes back, so an absent key is not an error.
        assertEquals("fallback", AppUtility.getString(context, "GOOGLE_INT", "fallback"));
        AppUtility.saveString(context, "GOOGLE_INT", "unit/42 ✓");

        assertEquals("unit/42 ✓", AppUtility.getString(context, "GOOGLE_INT", ""));
        // Reads the raw value straight from the preference file named after the package, bypassing
        // AppUtility's decoding, so the assertion sees what is really stored.
        String stored = context.getSharedPreferences("com.video.india.video.status", Context.MODE_PRIVATE).getString("GOOGLE_INT", "");
        assertNotEquals("unit/42 ✓", stored.trim());
    }

    @Test
    public void intsAndBooleansKeepTheirOwnValues() {
        assertEquals(6, AppUtility.getInt(context, "FORCEFULLY_UPDATE", 6));
        AppUtility.saveInt(context, "FORCEFULLY_UPDATE", 9);
        AppUtility.saveBoolean(context, "IS_GOOGLE_AD", true);

        assertEquals(9, AppUtility.getInt(context, "FORCEFULLY_UPDATE", 6));
        assertTrue(AppUtility.getBoolean(context, "IS_GOOGLE_AD", false));
        assertEquals("ints do not share storage with the Base64 strings", "", AppUtility.getString(context, "FORCEFULLY_UPDATE", ""));
    }

    @Test
    public void favoritesAreEmptyUntilSavedThenReadBack() {
        assertTrue(AppUtility.getFavorites(context).isEmpty());
        ArrayList<VideoListModel.Datum> favorites = new ArrayList<>();
        // Datum has no setters, so the test fills one through Gson from JSON, leaving image null.
        favorites.add(new Gson().fromJson("{\"id\":7,\"name\":\"Kite 7\",\"videoUrl\":\"http://x/clip1.mp4\",\"categoryId\":\"1\"}", VideoListModel.Datum.class));
        AppUtility.saveFavorites(context, favorites);

        VideoListModel.Datum read = AppUtility.getFavorites(context).get(0);
        assertEquals(Integer.valueOf(7), read.getId());
        assertEquals("Kite 7", read.getName());
        assertEquals("1", read.getCategoryId());
    }

    @Test
    public void theNetworkCountsAsUpOnlyOnMobileOrWifi() {
        assertTrue(AppUtility.isNetworkAvailable(context));
        // The last check runs with mobile still disconnected, so Wi-Fi alone must count as up.
        setOnline(false);
        assertFalse(AppUtility.isNetworkAvailable(context));
        setOnline(true);
        assertTrue("Wi-Fi alone", AppUtility.isNetworkAvailable(context));
    }

    /**
     * NATIVE graphics mode renders real pixels, so the pixel colour read below is meaningful.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aViewWithoutBackgroundIsDrawnOnWhite() {
        View view = new View(context);
        // Layout gives the parentless view a 30 by 20 size, and the bitmap must take those
        // dimensions.
        view.layout(0, 0, 30, 20);
        Bitmap bitmap = AppUtility.getBitmapFromView(view);

        assertEquals(30, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
        assertEquals(Color.WHITE, bitmap.getPixel(5, 5));
    }

    @Test
    public void aFailedDownloadShowsError() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppUtility.downLoadVideo(activity, api.getBaseUrl() + "files/missing.mp4", "missing", false);

        // Runs the looper until the latest toast reads Error, then requires the most recently
        // shown dialog to be closed by then.
        AppRunner.runUntil("the error", () -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
