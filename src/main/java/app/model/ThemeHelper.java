package app.model;

import android.app.Activity;

import com.ElroVex.windhex.R;

/**
 * Maps a theme_names index to its style.
 */
public class ThemeHelper {

    public static final int[] THEMES = {R.style.Theme_WindHex, R.style.Theme_WindHex_Green, R.style.Theme_WindHex_Purple};

    /**
     * Sets the theme; call it before setContentView. An unknown index gives the first theme.
     */
    public static void applyTheme(Activity activity, int index) {
        // A negative or too-large index falls back to the first theme rather than throwing.
        activity.setTheme(THEMES[index >= 0 && index < THEMES.length ? index : 0]);
    }

    /**
     * Applies the theme and recreates the activity so that its views take it.
     */
    public static void changeTheme(Activity activity, int index) {
        applyTheme(activity, index);
        // recreate runs onCreate again, which applies the stored theme before setContentView.
        activity.recreate();
    }
}
