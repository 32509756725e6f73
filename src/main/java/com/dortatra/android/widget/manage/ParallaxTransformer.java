package com.dortatra.android.widget.manage;

import android.view.View;


public abstract class ParallaxTransformer
{
    float mParallax = 0f;

    public abstract void parallaxView(final View view, float position);

    public void setParallax(float parallax) {
        mParallax = parallax;
    }

    public static class SlidingTransformer extends ParallaxTransformer{
        @Override
        public void parallaxView(View view, float position)
        {
            float distance = Math.abs(position);
            float width = view.getWidth();

            // The shift follows the position: width 400 with parallax 0.5 gives -200 at position 0,
            // -100 at 0.5 and none at 1. Positions past 1 leave the translation unchanged.
            if(distance <= 1)
            {
                view.setTranslationX(-(width * super.mParallax) * (1 - distance));
            }
        }
    }
}
