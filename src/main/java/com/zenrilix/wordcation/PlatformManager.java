/*
 * Static bridge for platform queries and actions: the store id, the in-app review flow, a
 * screen-size test, an accessibility-magnification test and a multi-touch toggle. It also declares
 * native callbacks implemented outside Java. Most methods go through WordcationActivity.sActivity
 * or Cocos2dxActivity.getContext(), so those must be set before the methods are called.
 */
package com.zenrilix.wordcation;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressWarnings("unused")
public class PlatformManager {

    /**
     * Returns the ordinal of Constants.VERSION, so reordering that enum changes the number
     * reported.
     */
    public static int getAppStore() {
        return Constants.VERSION.ordinal();
    }

    public static void onAppStarted() {
        WordcationActivity.sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Requests review info and launches the flow only if that request succeeds. A failed request
     * and the flow's outcome are both ignored, and Play may choose to show nothing.
     */
    public static void rateApp() {
        ReviewManager manager = ReviewManagerFactory.create(WordcationActivity.sActivity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(WordcationActivity.sActivity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished; continue regardless of the result.
                });
            }
        });
    }

    /**
     * Compares the shorter screen side, in pixels, against LOW_RES_THRESHOLD. For example,
     * 720x1280 gives 720, which is low resolution; 1080x2340 gives 1080, which is not, since the
     * test is strictly less than.
     */
    public static boolean isLowResolution() {
        int width;
        int height;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) Cocos2dxActivity.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        int size = Math.min(width, height);

        return (size < LOW_RES_THRESHOLD);
    }

    public static boolean isZoomEnabled() {
        // Starts at 0, so a missing setting or any exception while reading it makes the method
        // return false.
        int i = 0;
        try {
            i = Settings.Secure.getInt(
                    Cocos2dxActivity.getContext().getContentResolver(),
                    "accessibility_display_magnification_enabled");
            Log.w("TAG", "i = " + i);
        } catch (Exception e) {
            Log.w("FAIL", "accessibility_display_magnification_enabled :" + e.getMessage());
        }

        return (i == 1);
    }

    /**
     * Only 1 enables multi-touch; 0 and every other value disable it.
     */
    public static void changeMultiTouch( int enable ) {

        if (enable == 1) {
            WordcationActivity.sActivity.enableMultiTouch(true);
        } else {
            WordcationActivity.sActivity.enableMultiTouch(false);
        }
    }

    public native static void onTrimMemory();
    public native static void onOrientationChanged(boolean isLandscape);
    public native static void postInitializeManagerFinish();

    /**
     * Pixel size of the shorter screen side; values below it count as low resolution.
     */
    public static final int LOW_RES_THRESHOLD = 1080;
}
