/*
 * Tests FragmentController, which shows fragments made by a factory in a container and reports
 * each change to the activity through OnFragmentChangeListener. controller() sets the activity
 * content as the container and installs a factory that makes plain fragments carrying the given
 * arguments. The tests look fragments up by container id, by factory id and by tag, and pop the
 * back stack through the FragmentManager directly.
 */
package com.dortatra.android.fragment.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentControllerTest {

    public static class HostActivity extends Activity implements FragmentController.OnFragmentChangeListener {
        final List<String> changes = new ArrayList<>();

        @Override
        public void onFragmentChanged(int fragmentId, String tag, boolean isFactoryFragment) {
            // Each change is recorded as "id tag flag", so showing fragment 0 gives "0 <its tag>
            // true".
            changes.add(fragmentId + " " + tag + " " + isFactoryFragment);
        }
    }

    // Fragment 1 goes on the back stack, fragment 0 does not.
    private static FragmentController controller(Activity activity) {
        FragmentController controller = new FragmentController(activity);
        controller.setFragmentContainerId(android.R.id.content);
        controller.setFragmentFactory(new FragmentController.FragmentFactory() {
            @Override
            public Fragment createFragment(int fragmentId, Bundle args) {
                Fragment fragment = new Fragment();
                // The caller's Bundle is set as it is, so the test can check that the shown
                // fragment holds the very same instance.
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public boolean addToBackStack(int fragmentId) {
                return fragmentId == 1;
            }
        });
        return controller;
    }

    @Test
    public void showsTheFactoryFragmentAndReportsIt() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentController controller = controller(activity);
        controller.showFragment(0);
        Fragment shown = controller.findFragmentById(android.R.id.content);
        assertSame(shown, controller.findFactoryFragmentById(0));
        assertSame(shown, controller.findFragmentByTag(shown.getTag()));
        // Showing fragment 0 reports exactly one change, with the flag marking it as made by the
        // factory.
        assertEquals(List.of("0 " + shown.getTag() + " true"), activity.changes);
    }

    @Test
    public void findsFragmentsOnTheBackStackAndBackReturnsToThem() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentController controller = controller(activity);
        controller.showFragment(0);
        Fragment first = controller.findFactoryFragmentById(0);
        Bundle args = new Bundle();
        controller.showFragment(1, args);
        assertSame(args, controller.findFragmentById(android.R.id.content).getArguments());
        // Fragment 0 is still found by its factory id while fragment 1 is shown on top of it.
        assertSame(first, controller.findFactoryFragmentById(0));
        // Robolectric's Activity.onBackPressed only finishes; the framework's pops the back stack so.
        FragmentManager manager = activity.getFragmentManager();
        // The pop succeeds because fragment 1 was put on the back stack; fragment 0 is back in the
        // container, and fragment 1 can no longer be found.
        assertTrue(manager.popBackStackImmediate());
        assertSame(first, controller.findFragmentById(android.R.id.content));
        assertNull(controller.findFactoryFragmentById(1));
        controller.showFragment(0);
        // Showing fragment 0 adds no back stack entry, so there is nothing left to pop.
        assertFalse(manager.popBackStackImmediate());
    }
}
