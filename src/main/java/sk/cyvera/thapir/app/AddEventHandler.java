/*
 * Handles messages for the add-event screen: a message with what 2 switches its fragment
 * controller to fragment 0; all other codes are ignored.
 */
package sk.cyvera.thapir.app;

import android.os.Handler;
import android.os.Message;

final class AddEventHandler extends Handler
{
	final AddEventActivity activity;

	AddEventHandler (final AddEventActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage (final Message msg)
	{
		switch (msg.what)
		{
			case 2:
				activity.fragmentController.showFragment(0);
				break;

			default:
				break;
		}
	}
}
