package com.dortatra.android.widget;

import com.dortatra.android.widget.manage.ViewSizeAssistant;

/**
 * <p>
 * AndroidWidget interface for views that are {@link Selectable} and
 * {@link Slideable} and provide a {@link ViewSizeAssistant}.
 */
public interface AndroidWidget extends Selectable, Slideable
{
  /**
   * Get a {@link ViewSizeAssistant} instance
   * 
   * @return {@link ViewSizeAssistant}
   */
  public ViewSizeAssistant getSizeAssistant();
}
