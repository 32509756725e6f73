package com.dortatra.android.widget;

import com.dortatra.android.widget.manage.PullController;

/**
 * Interface definition for views that own a {@code PullController}.
 */
public interface Pullable {

    /**
     * Gets the {@code PullController} instance of this view.
     *
     * @return the pull controller instance
     */
    PullController getPullController();

    /**
     * Used to determine whether the pull effect is enabled.
     *
     * @return whether the pull effect is enabled
     *
     * @see #setPullEffectEnabled(boolean)
     */
    boolean isPullEffectEnabled();

    /**
     * Sets whether the pull effect is enabled.
     *
     * @param enabled whether enables the pull effect
     *
     * @see #isPullEffectEnabled()
     */
    void setPullEffectEnabled(boolean enabled);

}
