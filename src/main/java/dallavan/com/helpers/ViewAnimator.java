/*
 * startPulse grows a view to 1.4 times its size about its centre and back, 120 ms each way.
 * stopPulse clears any animation on the view.
 */
package dallavan.com.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The short scale pulse of a PIN dot.
 */
public class ViewAnimator {

    public static void startPulse(View view) {
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(120);
        // A repeat count of 1 with REVERSE plays the grow and then the shrink, 240 ms in total.
        pulse.setRepeatCount(1);
        pulse.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pulse);
    }

    public static void stopPulse(View view) {
        view.clearAnimation();
    }
}
