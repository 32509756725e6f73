/*
 * Avatar image that spins one full turn around its vertical axis when tapped or when rotate is
 * called. A request that arrives while the helper reports a running animation is dropped.
 */
package sk.cyvera.thapir.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dortatra.android.widget.AndroidImageView;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.animation.ViewAnimator;

public class AvatarImageView extends AndroidImageView implements View.OnClickListener {

    private final Interpolator interpolator;
    private final ViewAnimator animationHelper;
    private final int rotationDuration;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }


    public AvatarImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        interpolator = new AccelerateDecelerateInterpolator();
        animationHelper = new ViewAnimator(this);
        // Duration comes from an integer resource, read once and reused for every spin.
        rotationDuration = context.getResources().getInteger(R.integer.Anim_Navigation_RotateAvatar_time);

        // The view registers itself as its own click listener, so setting another click listener
        // later replaces the spin on tap.
        setOnClickListener(this);
    }

    public final void rotate(int delay) {
        // Skipping calls during a spin keeps rapid taps from stacking extra turns; delay becomes
        // the start delay of the new spin.
        if(!animationHelper.isAnimating()) {
            animationHelper.animate()
                    .setStartDelay(delay)
                    .setDuration(rotationDuration)
                    .rotationYBy(360f)
                    .setInterpolator(interpolator)
                    .start();
        }
    }

    @Override public void onClick(View v) {
        rotate(0);
    }
}
