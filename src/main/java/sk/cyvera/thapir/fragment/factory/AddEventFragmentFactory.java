package sk.cyvera.thapir.fragment.factory;

import android.app.Fragment;
import android.os.Bundle;

import com.dortatra.android.fragment.manage.FragmentController;

import sk.cyvera.thapir.fragment.AddEventFormFragment;
import sk.cyvera.thapir.fragment.AddEventPositionFragment;
import sk.cyvera.thapir.model.AddEventData;
import sk.cyvera.thapir.model.Position;

/**
 * The add event screen's fragments: 0 the form, filled from the data given (none for a new
 * event); 1 the position picker, on the back stack, with its position packed in the arguments.
 */
public final class AddEventFragmentFactory implements FragmentController.FragmentFactory {

    private static final String ARG_POSITION = "AddEventFragmentFactory.Bundle.Position";

    private final AddEventData data;

    public AddEventFragmentFactory() {
        this(null);
    }

    public AddEventFragmentFactory(AddEventData data) {
        this.data = data;
    }

    public static Bundle packPosition(Position position) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_POSITION, position);
        return args;
    }

    public static Position unpackPosition(Bundle args) {
        return args != null ? args.getParcelable(ARG_POSITION) : null;
    }

    @Override
    public Fragment createFragment(int fragmentId, Bundle args) {
        switch (fragmentId) {
            case 1:
                return AddEventPositionFragment.newInstance(unpackPosition(args));
            default:
                return AddEventFormFragment.newInstance(data);
        }
    }

    @Override
    public boolean addToBackStack(int fragmentId) {
        return fragmentId == 1;
    }
}
