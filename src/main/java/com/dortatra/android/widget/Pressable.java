package com.dortatra.android.widget;

import android.view.View;

/**
 * <p>
 * Pressable interface
 */
public interface Pressable
{
  /**
   * A hidden depth effect setting; depth effect may use for pressed depth setting
   * 
   * @see {@link Pressable#getPressedEffectDepth()}
   */
  public static final float PRESSED_EFFECT_DEPTH    = 0.10f;
  /**
   * A hidden duration effect setting; depth effect will use the animation
   * duration (ms) setting.
   * 
   * @see {@link Pressable#getPressedEffectDuration()}
   */
  public static final int   PRESSED_EFFECT_DURATION = 150;

  /**
   * Interface definition for a callback to be invoked when a view is pressed.
   */
  public interface OnPressListener
  {
    /**
     * Called when a view has been pressed.
     * 
     * @param v
     *          The view that was pressed.
     */
    void onPressed(View v);
  }

  /**
   * @return Depth value
   */
  public float getPressedEffectDepth();

  /**
   * @return Duration time (millisecond)
   */
  public int getPressedEffectDuration();

  /**
   * @return boolean value regarding whether the pressed effect is enabled
   */
  public boolean isPressedEffectEnabled();

  /**
   * @return boolean value regarding whether the pressed effect is symmetric
   */
  public boolean isPressedEffectSymmetric();

  /**
   * Change the depth effect setting for pressed
   * 
   * @param depth
   *          Depth value
   */
  public void setPressedEffectDepth(float depth);

  /**
   * Change the duration effect setting for pressed
   * 
   * @param duration
   *          Duration time (millisecond)
   */
  public void setPressedEffectDuration(int duration);

  /**
   * Enable or disable pressed effect
   * 
   * @param enable
   *          Boolean value of enabled status
   */
  public void setPressedEffectEnabled(boolean enable);

  /**
   * Enable or disable the symmetric of the pressed effect
   * 
   * @param enable
   *          Boolean value of enabled status
   */
  public void setPressedEffectSymmetric(boolean enable);
}
