/*
 * Plays the configured forward or backward transition on a list item view. It keeps the loaded
 * Animation or Animator in a holder stored in the view's tag, so repeat calls reuse it instead of
 * inflating again. Before each start, a transition still running on that view is cancelled. A
 * holder loaded for the other direction is discarded and a fresh one is loaded and stored. Swipes
 * are not handled.
 */
package com.dortatra.android.widget.manage;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;

import com.dortatra.android.widget.R;

public class ListSetTransitioner extends DataSetTransitioner
{

    public ListSetTransitioner(Context context)
    {
        super(context);
    }

    /**
     * Cancels any running transition on the view whatever its direction. It then returns the
     * holder only if it was loaded for the requested direction, otherwise null.
     */
    private <H extends TransitionHolder> H recycleTransition(View parent, boolean isForward)
    {
        TransitionHolder holder = (TransitionHolder) parent.getTag(R.id.Tag_Transition);

        if(holder != null)
        {
            if(holder.isTransitionRunning())
                holder.cancelTransition();

            // A mismatch makes the caller load the other direction's resource and overwrite the
            // tag.
            if(holder.isForward != isForward)
                holder = null;
        }

        return (H) holder;
    }

    @Override
    protected void onAnimateItem(@NonNull View parent, boolean isForward, int position)
    {
        if(this.bUsingAnimations)
        {
            AnimationHolder animHolder = this.recycleTransition(parent, isForward);

            if(animHolder == null)
            {
                // An unset direction (-1) fails the check below, so no new transition starts,
                // though any previous one was already cancelled.
                int resId = 0;
                if(isForward)
                    resId = super.mForwardAnimRes;
                else
                    resId = super.mBackwardAnimRes;

                if(resId > 0)
                {
                    animHolder = new AnimationHolder(super.loadAnimation(resId), isForward);
                    // Storing the holder on the view lets the next call for the same direction
                    // restart this Animation without reinflating.
                    parent.setTag(R.id.Tag_Transition, animHolder);
                    parent.startAnimation(animHolder.transition);
                }
            }
            else
            {
                parent.startAnimation(animHolder.transition);
            }
        }
        else if(this.bUsingAnimator)
        {
            AnimatorHolder animHolder = this.recycleTransition(parent, isForward);

            if(animHolder == null)
            {
                int resId = 0;
                if(isForward)
                    resId = super.mForwardAnimatorRes;
                else
                    resId = super.mBackwardAnimatorRes;

                if(resId > 0)
                {
                    animHolder = new AnimatorHolder(super.loadAnimator(resId), isForward);
                    parent.setTag(R.id.Tag_Transition, animHolder);
                    // An inflated Animator is not bound to any view, so the target must be set
                    // before starting.
                    animHolder.transition.setTarget(parent);
                    animHolder.transition.start();
                }
            }
            else
            {
                animHolder.transition.setTarget(parent);
                animHolder.transition.start();
            }
        }
    }

    @Override
    protected boolean onSwipeItem(@NonNull View parent, float dX)
    {
        // Swipes are never consumed by this transitioner.
        return false;
    }

    /**
     * Pairs a loaded transition with the direction it was loaded for, so recycleTransition can
     * tell whether it can be reused.
     */
    private static abstract class TransitionHolder <T>
    {
        final T transition;
        final boolean isForward;

        TransitionHolder(@NonNull T transition, boolean isForward)
        {
            this.transition = transition;
            this.isForward = isForward;
        }

        abstract boolean isTransitionRunning();
        abstract void cancelTransition();
    }

    private static class AnimationHolder extends TransitionHolder<Animation>
    {
        AnimationHolder(@NonNull Animation anim, boolean isForward)
        {
            super(anim, isForward);
        }

        @Override
        boolean isTransitionRunning()
        {
            // An Animation counts as running until it reports that it has ended.
            return !transition.hasEnded();
        }

        @Override
        void cancelTransition()
        {
            transition.cancel();
        }
    }

    private static class AnimatorHolder extends TransitionHolder<Animator>
    {
        AnimatorHolder(@NonNull Animator anim, boolean isForward)
        {
            super(anim, isForward);
        }

        @Override
        boolean isTransitionRunning()
        {
            return transition.isRunning();
        }

        @Override
        void cancelTransition()
        {
            transition.cancel();
        }
    }
}
