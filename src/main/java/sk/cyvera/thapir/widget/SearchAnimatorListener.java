package sk.cyvera.thapir.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SearchAnimatorListener extends AnimatorListenerAdapter {

    final ActionSearchView searchView;

    SearchAnimatorListener(ActionSearchView searchView) {
        this.searchView = searchView;
    }
    
    /**
     * Also runs when the animation is cancelled, so layout params are cleared either way.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        searchView.clearLayoutParams();
    }
}
