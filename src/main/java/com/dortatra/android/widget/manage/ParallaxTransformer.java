package com.dortatra.android.widget.manage;

import android.view.View;


public abstract class ParallaxTransformer
{
    float mParallax = 0f;

    public abstract void parallaxView(final View view, float position);

    public static class SlidingTransformer extends ParallaxTransformer{
        @Override
        public void parallaxView(View view, float position)
        {
            float alpha = Math.abs(position);
            float width = view.getWidth();

            // Only an exactly centred view is shifted. For example, width 400 with parallax 0.5
            // gives -200. Other positions leave the translation unchanged.
            if(alpha == 0)
            {
                float xPos = -(width * super.mParallax);
                view.setTranslationX(xPos);
            }
        }
    }
}
