/*
 * Collapses a view frame by frame: each update of the animator sets its layout height to
 * startHeight minus the animated value and requests a new layout.
 */
package app.drawer;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final int startHeight;

    public HeightUpdateListener(FileDrawerAdapter adapter, View view, int startHeight) {
        this.view = view;
        this.startHeight = startHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // At the end the value equals startHeight, so the height reaches 0.
        lp.height = startHeight - (Integer) valueAnimator.getAnimatedValue();
        view.requestLayout();
    }
}
