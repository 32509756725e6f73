/*
 * Builds a new SettingsFragment for every request, whatever the id and arguments, and tells the
 * fragment controller never to put it on the back stack.
 */
package sk.cyvera.thapir.fragment.factory;

import android.app.Fragment;
import android.os.Bundle;

import com.dortatra.android.fragment.manage.FragmentController;

import sk.cyvera.thapir.fragment.SettingsFragment;

/**
 * The settings screen's only fragment, id 0.
 */
public final class SettingsFragmentFactory implements FragmentController.FragmentFactory {

    @Override
    public Fragment createFragment(int fragmentId, Bundle args) {
        return SettingsFragment.newInstance();
    }

    @Override
    public boolean addToBackStack(int fragmentId) {
        return false;
    }
}
