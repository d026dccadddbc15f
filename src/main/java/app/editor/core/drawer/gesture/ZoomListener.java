package app.editor.core.drawer.gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

import com.ElroVex.windhex.Hex_Drawer.DrawHexView;

import app.model.HexState;

/**
 * Pinch zoom of the hex view: scales the text size (HexState.mode) between 6 dp and 40 dp.
 */
public class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public DrawHexView view;
    public final float density;

    public ZoomListener(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        HexState state = view.state;
        int mode = Math.round(state.mode * detector.getScaleFactor());
        mode = (int) Math.max(6 * density, Math.min(40 * density, mode));
        if (mode == state.mode) {
            return false;
        }
        state.mode = mode;
        state.paint.setTextSize(mode);
        state.textPaint.setTextSize(mode);
        state.columns = (int) state.paint.measureText("WW");
        view.updateLayout();
        view.invalidate();
        return true;
    }
}
