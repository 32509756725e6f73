/*
 * Builds a new events list fragment for each section id by giving its category to
 * BaseEventsFragment; the arguments are not used.
 */
package sk.cyvera.thapir.fragment.factory;

import android.app.Fragment;
import android.os.Bundle;

import com.dortatra.android.fragment.manage.FragmentController;

import sk.cyvera.thapir.app.EventCategory;
import sk.cyvera.thapir.fragment.BaseEventsFragment;

/**
 * The home screen's event lists by section id: 1 around, 2 all, 3 personal, 4 favourites.
 */
public final class MainFragmentFactory implements FragmentController.FragmentFactory {

    @Override
    public Fragment createFragment(int fragmentId, Bundle args) {
        switch (fragmentId) {
            case 2:
                return BaseEventsFragment.newInstance(EventCategory.ALL);
            case 3:
                return BaseEventsFragment.newInstance(EventCategory.PERSONAL);
            case 4:
                return BaseEventsFragment.newInstance(EventCategory.FAVORITES);
            // Any other id, 1 included, gives the around list, so an unknown id never yields null.
            default:
                return BaseEventsFragment.newInstance(EventCategory.AROUND);
        }
    }

    @Override
    public boolean addToBackStack(int fragmentId) {
        // No section goes on the back stack, so switching sections adds no back step.
        return false;
    }
}
