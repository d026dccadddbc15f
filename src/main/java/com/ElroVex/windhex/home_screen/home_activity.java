package com.ElroVex.windhex.home_screen;

import android.app.Activity;
import android.graphics.PointF;
import android.util.DisplayMetrics;

public class home_activity {

    /**
     * The ad banner size in pixels: the screen width and a 50 dp height.
     */
    public static PointF getAdSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Density converts dp to pixels, so at density 2.0 the banner is 100 pixels tall.
        return new PointF(metrics.widthPixels, 50 * metrics.density);
    }
}
