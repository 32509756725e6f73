package com.dortatra.android.widget;

public interface Slideable {

    /**
     * Sentinel fraction, far larger in magnitude than any real offset, naming a position outside
     * the screen instead of a relative offset.
     */
    public static final int OUT_OF_SCREEN_FRACTION = -9999;

    /**
     * Set the fraction used for offsetting the view horizontally so that it maintains its position
     * regardless of its orientation, size or resolution. (It implies relative positioning ™)
     */
    public void setFractionX(float fraction);

    public float getFractionX();

    /**
     * Set the fraction used for offsetting the view vertically so that it maintains its position
     * regardless of its orientation, size or resolution. (It implies relative positioning ™)
     */
    public void setFractionY(float fraction);

    public float getFractionY();

}
