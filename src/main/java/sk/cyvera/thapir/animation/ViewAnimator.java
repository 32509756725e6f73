/*
 * Tracks whether a view's property animation is running. animate() hands out the view's
 * ViewPropertyAnimator with this object's listener attached. The listener's callbacks write the
 * shared animating flag on its owner, so isAnimating() reports true from start until cancel or
 * end.
 */
package sk.cyvera.thapir.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimator {

    /**
     * Package-private so the nested listener can set it; it starts false until an animation
     * reports its start.
     */
    boolean animating = false;
    private View view;
    private AnimatorStateListener listener = new AnimatorStateListener(this);

    public ViewAnimator(View v) {
        this.view = v;
    }

    /**
     * A null argument installs a fresh default listener. Any other listener is rebound to this
     * animator, so its callbacks update this instance's flag.
     */
    public final ViewAnimator setListener(AnimatorStateListener listener) {
        if (listener == null) {
            this.listener = new AnimatorStateListener(this);
        } else {
            this.listener = listener;
            this.listener.owner = this;
        }
        return this;
    }

    public final boolean isAnimating() {
        return animating;
    }

    public final ViewPropertyAnimator animate() {
        // The listener is reattached on every call, replacing whatever listener the view's
        // animator held before.
        return view.animate().setListener(listener);
    }

    public final View getView() {
        return view;
    }

    public static class AnimatorStateListener extends AnimatorListenerAdapter {

        ViewAnimator owner;

        /**
         * This leaves owner null, so it must pass through setListener before any animation event,
         * or each callback throws NullPointerException.
         */
        public AnimatorStateListener() {}
        AnimatorStateListener(ViewAnimator owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            owner.animating = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            owner.animating = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            owner.animating = false;
        }
    }
}
