/*
 * Marks the owner's tabs hidden when the hide slide ends.
 */
package sk.cyvera.thapir.widget;

import android.animation.Animator;

import sk.cyvera.thapir.animation.ViewAnimator;

final class HideTabsListener extends ViewAnimator.AnimatorStateListener {

    final EventScrollListener owner;

    HideTabsListener(EventScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Set only at the end, so tabsShown still reads true while the slide runs.
        owner.tabsShown = false;
    }
}
