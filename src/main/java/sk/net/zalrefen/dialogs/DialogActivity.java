package sk.net.zalrefen.dialogs;

import android.support.v4.app.FragmentActivity;

/**
 * Activity that keeps reference to the object responsible for controlling
 * its dialogs.
 */
public abstract class DialogActivity extends FragmentActivity {

	/**
	 * Tag used for logging.
	 */
    @SuppressWarnings("unused")
	private static final String TAG = DialogActivity.class.getSimpleName();
	
	//-------GLOBAL REFERENCES-----//
	/**
	 * Controlling object.
	 */
	private DialogController controller = null;
};
