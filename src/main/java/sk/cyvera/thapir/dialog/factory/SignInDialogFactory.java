package sk.cyvera.thapir.dialog.factory;

import android.content.Context;
import android.content.res.Resources;

import com.dortatra.android.dialog.ErrorDialog;
import com.dortatra.android.dialog.manage.DialogOptions;
import com.dortatra.android.dialog.manage.XmlDialogFactory;

import sk.cyvera.thapir.R;

/**
 * Creates the dialogs defined in the sign-in dialogs XML.
 */
public final class SignInDialogFactory extends XmlDialogFactory {
	
	/**
	 * Loads the dialog definitions from the sign-in dialogs XML resource.
	 */
	public SignInDialogFactory(Context context) {
		super(context, R.xml.dialogs_sign_in);
	}
	
	/**
	 * Creates error dialog options with given message ID.
	 */
	public static DialogOptions createErrorOptions(int messageId, Resources resources) {
		// The messageId is a string resource ID, resolved through the given resources.
		return new ErrorDialog.ErrorOptions(resources).message(messageId);
	}

}
