/*
 * Turns a pinch into a new text size for the hex view's shared state, kept between 6 and 40 dp.
 * When the rounded size changes, it also re-measures the byte cell and lays the view out again.
 */
package app.editor.core.drawer.gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

import com.ElroVex.windhex.Hex_Drawer.DrawHexView;

import app.model.HexState;

/**
 * Pinch zoom of the hex view: scales the text size (HexState.textSize) between 6 dp and 40 dp.
 */
public class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    /**
     * Must be set before the first scale event, since onScale reads view.state.
     */
    public DrawHexView view;
    public final float density;

    public ZoomListener(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        HexState state = view.state;
        // The scale factor is relative to the last handled event, for example size 30 with factor
        // 1.1 gives round(33.0) = 33.
        int size = Math.round(state.textSize * detector.getScaleFactor());
        // With density 2 the bounds are 12 and 80 pixels, so a result of 90 becomes 80.
        size = (int) Math.max(6 * density, Math.min(40 * density, size));
        // Returning false leaves the event unhandled, so the detector keeps accumulating the
        // factor until the size actually changes.
        if (size == state.textSize) {
            return false;
        }
        state.textSize = size;
        state.paint.setTextSize(size);
        state.textPaint.setTextSize(size);
        state.cellWidth = (int) state.paint.measureText("WW");
        view.updateLayout();
        view.invalidate();
        return true;
    }
}
