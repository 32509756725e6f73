package sk.cyvera.thapir.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SearchAnimatorListener extends AnimatorListenerAdapter {

    final ActionSearchView searchView;

    SearchAnimatorListener(ActionSearchView searchView) {
        this.searchView = searchView;
    }
    
    /**
     * Also runs when the animation is cancelled, so the translation is reset either way.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        searchView.resetTranslation();
    }
}
