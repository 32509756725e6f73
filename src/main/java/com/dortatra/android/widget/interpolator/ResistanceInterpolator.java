/*
 * Scales animation progress down once it passes a start point, multiplying the input by one minus
 * itself but never by less than a minimum factor. Below or at the start point, the input passes
 * through unchanged. The setters ignore any value outside 0 to 1.
 */
package com.dortatra.android.widget.interpolator;

import android.view.animation.Interpolator;

public class ResistanceInterpolator
        implements Interpolator
{
    private float mResistanceStartPoint = 0f;
    private float mMinResistanceFactor = 0.1f;

    @Override
    public float getInterpolation(float input)
    {
        if (input > mResistanceStartPoint) {
            // With the defaults, input 0.5 gives factor 0.5 and returns 0.25, while input 0.95
            // hits the 0.1 floor and returns 0.095.
            float factor = Math.max(1f - input, mMinResistanceFactor);
            return input * factor;
        }

        return input;
    }

    public float getMinResistanceFactor(){
        return this.mMinResistanceFactor;
    }

    public float getResistanceStartPoint(){
        return this.mResistanceStartPoint;
    }

    public void setMinResistanceFactor(float minResistanceFactor){
        if(minResistanceFactor >= 0f && minResistanceFactor <= 1f)
            this.mMinResistanceFactor = minResistanceFactor;
    }

    public void setResistanceStartPoint(float resistanceStartPoint){
        if(resistanceStartPoint >= 0f && resistanceStartPoint <= 1f)
            this.mResistanceStartPoint = resistanceStartPoint;
    }
}
