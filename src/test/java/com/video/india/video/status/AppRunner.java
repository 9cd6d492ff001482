package com.video.india.video.status;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.video.india.video.status.ui.activity.HomeActivity;
import com.video.india.video.status.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Runs the app the way its host does: the main looper idled and its clock moved on, while the
 * network answers on other threads.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /**
     * Lets the app run until the condition holds; fails after 30 s of real time.
     */
    public static void runUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the app run until the activity shows the list with the given id with an item in it,
     * and returns that list.
     */
    public static RecyclerView loadedList(Activity activity, int id) {
        runUntil("the list " + activity.getResources().getResourceEntryName(id), () -> activity.findViewById(id) != null
                && ((RecyclerView) activity.findViewById(id)).getChildCount() > 0);
        return activity.findViewById(id);
    }

    /**
     * Pulls the list down as a user does, and runs the refresh the pull starts: the spinner's
     * animation, which calls the listener at its end, is not drawn here.
     */
    public static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        if (!swipe.isRefreshing()) {
            throw new AssertionError("the pull is not taken as a refresh");
        }
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The no-internet dialogs shown so far. */
    public static long noInternetDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.btn_try_again) != null).count();
    }

    /**
     * Answers the permission request that the activity made last, as the user taps Allow or Deny;
     * the request's dialog is gone after that.
     */
    public static void answerPermission(Activity activity, boolean allow) {
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Launches SplashActivity, allows storage, runs until it starts the next activity, and brings
     * that one up.
     */
    public static ActivityController<HomeActivity> startToHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerPermission(splash, true);
        return startNext(splash, HomeActivity.class);
    }

    /**
     * Runs until the given activity starts another, and returns its intent.
     */
    public static Intent nextStarted(Activity from) {
        runUntil("an activity to be started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Runs until the given activity starts another, and brings that one up.
     */
    public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }
}
