/*
 * Stand-in for android.support.v4.animation.AnimatorCompatHelper of the support library before
 * 26: recyclerview-v7 25.4.0 (the newest served) calls it when a list row changes, and the support
 * 26.1.0 libraries this build takes no longer hold it. Only the member that library's
 * DefaultItemAnimator calls is here.
 */
package android.support.v4.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorCompatHelper {
    private static TimeInterpolator defaultInterpolator;

    private AnimatorCompatHelper() {
    }

    /** Puts the view's property animator back on the default interpolator. */
    public static void clearInterpolator(View view) {
        if (defaultInterpolator == null) {
            defaultInterpolator = new ValueAnimator().getInterpolator();
        }
        view.animate().setInterpolator(defaultInterpolator);
    }
}
