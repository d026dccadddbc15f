/*
 * Starts the launcher activity under Robolectric and saves its screen as a PNG. When a path is
 * given, it opens that file by delivering the result a file picker would give, so the app loads
 * the file through its normal result handling.
 */
package com.ElroVex.windhex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ElroVex.windhex.file_manager.file_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's start: runs the launcher activity under Robolectric, hands it the file named by
 * -Dwindhex.file the way file_activity's "FileName" result does, and writes the screen to
 * target/screen.png. Run it with: mvn -q test -Dtest=StartApp -Dwindhex.file=PATH
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        WindHexActivity activity = Robolectric.buildActivity(WindHexActivity.class).setup().get();
        String path = System.getProperty("windhex.file");
        // Without the property, the untouched start screen is drawn.
        if (path != null && !path.isEmpty()) {
            activity.findViewById(R.id.openFile).performClick();
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The captured request is pointed at file_activity, and the result is then delivered
            // as though that activity had answered.
            request.setClass(activity, file_activity.class);
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                    new Intent().putExtra("FileName", new File(path).getAbsolutePath()));
        }
        // Idling the main looper runs the posted load and layout work before the screen is drawn.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // The decor view must be laid out first, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist. PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
