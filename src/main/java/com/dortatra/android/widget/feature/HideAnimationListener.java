/*
 * Relays a hide animation's start, repeat and end callbacks to the listener stored on a
 * SearchView. On end it also sets that view to GONE, so the view leaves the layout once the
 * animation finishes.
 */
package com.dortatra.android.widget.feature;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    // Constructors
    HideAnimationListener( SearchView parent ) { this.searchView = parent; }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE is set before forwarding, so the caller's listener already sees the view gone.
        searchView.setVisibility(View.GONE);
        if( searchView.iAnimHideListener != null ) {
            searchView.iAnimHideListener.onAnimationEnd(animation);
        }
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
        if( searchView.iAnimHideListener != null ) {
            searchView.iAnimHideListener.onAnimationRepeat(animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if( searchView.iAnimHideListener != null ) {
            searchView.iAnimHideListener.onAnimationStart(animation);
        }
    }
    
    // Variables
    final SearchView searchView;
}
