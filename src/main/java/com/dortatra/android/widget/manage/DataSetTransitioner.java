/*
 * Holds the resource setup for item transitions in a data set and routes animate and swipe events
 * either to a registered callback or to the subclass's own handlers. While disabled, it does
 * nothing. Forward and backward transitions use either view Animation resources or Animator
 * resources, never both. Once a positive id of one kind is set, the setters for the other kind
 * throw. Subclasses read the package-level fields and inflate through loadAnimation or
 * loadAnimator with the stored context.
 */
package com.dortatra.android.widget.manage;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.support.annotation.AnimRes;
import android.support.annotation.AnimatorRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

@SuppressWarnings("unused")
public abstract class DataSetTransitioner
{
    /**
     * Used to inflate every resource; the constructor guarantees it is non-null.
     */
    protected final Context mContext;
    /**
     * All four ids start at -1, meaning unset. Only ids above zero switch a mode on, and
     * subclasses load only positive ids.
     */
    int mForwardAnimatorRes;
    int mBackwardAnimatorRes;
    int mForwardAnimRes;
    int mBackwardAnimRes;
    /**
     * These flags are set by the setters when a positive id arrives and are never cleared here.
     * Passing -1 or 0 later keeps the mode locked.
     */
    boolean bUsingAnimator;
    boolean bUsingAnimations;
    /**
     * Gates both dispatch methods; when false, animate calls are dropped and swipes report false.
     */
    private boolean bEnabled = true;

    private AnimationCallback mAnimationCallback;
    private SwipeCallback mSwipeCallback;

    public interface AnimationCallback
    {
        void onAnimateItem(@NonNull View parent, boolean isForward, int position);
    }

    public interface SwipeCallback
    {
        boolean onSwipeItem(@NonNull View view, float dX);
    }

    public DataSetTransitioner(@NonNull Context context)
    {
        // The @NonNull annotation is not enforced at runtime, so a null context is rejected
        // explicitly before it can break inflation later.
        if(context == null)
            throw new NullPointerException("Invalid mContext.");

        mContext = context;

        mBackwardAnimatorRes = -1;
        mForwardAnimatorRes = -1;
        mBackwardAnimRes = -1;
        mForwardAnimRes = -1;
        bUsingAnimator = false;
        bUsingAnimations = false;
    }

    /**
     * A registered callback replaces the subclass handler rather than running alongside it.
     */
    public void dispatchAnimateItem(@NonNull View parent, boolean isForward, int position)
    {
        if(bEnabled)
        {
            if (mAnimationCallback != null)
                mAnimationCallback.onAnimateItem(parent, isForward, position);
            else
                onAnimateItem(parent, isForward, position);
        }
    }

    /**
     * Returns the callback's or subclass's answer, or false when disabled.
     */
    public boolean dispatchSwipeItem(@NonNull View parent, float dX)
    {
        if(bEnabled)
        {
            if(mSwipeCallback != null)
                return mSwipeCallback.onSwipeItem(parent, dX);
            else
                return onSwipeItem(parent, dX);
        }

        return false;
    }

    public AnimationCallback getAnimationCallback()
    {
        return this.mAnimationCallback;
    }

    public int getBackwardAnimation()
    {
        return this.mBackwardAnimRes;
    }

    public int getBackwardAnimator()
    {
        return this.mBackwardAnimatorRes;
    }

    public int getForwardAnimation()
    {
        return this.mForwardAnimRes;
    }

    public int getForwardAnimator()
    {
        return this.mForwardAnimatorRes;
    }

    public SwipeCallback getSwipeCallback()
    {
        return this.mSwipeCallback;
    }

    public boolean isEnabled()
    {
        return bEnabled;
    }

    protected Animation loadAnimation(@AnimRes int resId){
        return AnimationUtils.loadAnimation(this.mContext, resId);
    }

    protected Animator loadAnimator(@AnimatorRes int resId){
        return AnimatorInflater.loadAnimator(this.mContext, resId);
    }

    protected abstract void onAnimateItem(@NonNull View parent, boolean isForward, int position);

    protected abstract boolean onSwipeItem(@NonNull View view, float dX);

    /**
     * Once set, onAnimateItem is bypassed for every dispatched event, so the stored resource ids
     * go unused unless the callback reads them.
     */
    public void setAnimationCallback(@NonNull AnimationCallback animationCallback)
    {
        this.mAnimationCallback = animationCallback;
    }

    /**
     * Throws only if animators are already in use. A non-positive id is stored but does not lock
     * in the animation mode.
     */
    public void setBackwardAnimation(@AnimRes int resId)
    {
        if(bUsingAnimator)
            throw new UnsupportedOperationException("Can not to mix animations with animators.");

        this.mBackwardAnimRes = resId;
        if(resId > 0)
            bUsingAnimations = true;
    }

    /**
     * Mirrors the animation setters: it throws once any positive animation id was set.
     */
    public void setBackwardAnimator(@AnimatorRes int resId)
    {
        if(bUsingAnimations)
            throw new UnsupportedOperationException("Can not to mix animations with animators.");

        this.mBackwardAnimatorRes = resId;
        if(resId > 0)
            bUsingAnimator = true;
    }

    public void setEnabled(boolean bEnabled)
    {
        this.bEnabled = bEnabled;
    }

    public void setForwardAnimation(@AnimRes int resId)
    {
        if(bUsingAnimator)
            throw new UnsupportedOperationException("Can not to mix animations with animators.");

        this.mForwardAnimRes = resId;
        if(resId > 0)
            bUsingAnimations = true;
    }

    public void setForwardAnimator(@AnimatorRes int resId)
    {
        if(bUsingAnimations)
            throw new UnsupportedOperationException("Can not to mix animations with animators.");

        this.mForwardAnimatorRes = resId;
        if(resId > 0)
            bUsingAnimator = true;
    }

    public void setSwipeCallback(@NonNull SwipeCallback swipeCallback)
    {
        this.mSwipeCallback = swipeCallback;
    }
}
