/*
 * Builds the dialogs described in the dialogs_thapir XML resource through XmlDialogFactory.
 */
package sk.cyvera.thapir.dialog.factory;

import android.content.Context;
import android.content.res.Resources;

import com.dortatra.android.dialog.ErrorDialog;
import com.dortatra.android.dialog.manage.DialogOptions;
import com.dortatra.android.dialog.manage.XmlDialogFactory;

import sk.cyvera.thapir.R;

public final class ThapirDialogFactory extends XmlDialogFactory {
	
	public ThapirDialogFactory(Context context) {
		super(context, R.xml.dialogs_thapir);
	}
	
	/**
	 * Static helper that returns error dialog options whose message is the given string resource,
	 * built against the caller's resources.
	 */
	public static DialogOptions createErrorOptions(int messageId, Resources resources) {
		return new ErrorDialog.ErrorOptions(resources).message(messageId);
	}

}
