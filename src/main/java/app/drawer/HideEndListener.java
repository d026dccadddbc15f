/*
 * Chains two animations: when the slide ends, the row is set GONE and the held height animator is
 * started, so the collapse runs only after the slide.
 */
package app.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

public class HideEndListener extends AnimatorListenerAdapter {
    public final View view;
    public final ValueAnimator animator;

    public HideEndListener(FileDrawerAdapter adapter, View view, ValueAnimator animator) {
        super();
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
        animator.start();
    }
}
