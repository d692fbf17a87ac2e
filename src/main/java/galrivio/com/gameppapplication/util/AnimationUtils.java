package galrivio.com.gameppapplication.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public class AnimationUtils {

    /**
     * Slides the view vertically from one offset to another; a duration of 0 moves it at once.
     */
    public static void animateTranslationY(View view, float from, float to, long duration, Interpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    public static void fadeView(View view, float from, float to, long duration) {
        ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(duration).start();
    }
}
