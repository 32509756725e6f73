/*
 * Adds or removes the open event's favourite entry off the UI thread. Adding looks up the event by
 * composite id in the table for the activity's category and copies that row into the favourites
 * table; removing deletes the favourites row with that id. doInBackground returns 1, -1, 2 or -2,
 * and onPostExecute shows the matching toast, reloading favourites after an add and closing the
 * screen after a delete made from the favourites list.
 */
package sk.cyvera.thapir.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.data.EventsContract;

final class ToggleFavoriteTask extends AsyncTask
{
	final EventActivity activity;
	final boolean addFavorite;

	ToggleFavoriteTask (final EventActivity activity, final boolean addFavorite)
	{
		this.activity = activity;
		this.addFavorite = addFavorite;
	}

	@Override
	protected final Object doInBackground (final Object[] params)
	{
		Integer result = null;

		if (addFavorite)
		{
			Uri uri;

			switch (activity.category)
			{
				case AROUND:
					uri = EventsContract.Events.CONTENT_URI;
					break;

				case PERSONAL:
					uri = EventsContract.MyEvents.CONTENT_URI;
					break;

				case ALL:
					uri = EventsContract.GeoEvents.CONTENT_URI;
					break;

				// FAVORITES has no source table here, so adding from it reports the add error.
				default:
				{
					return -1;
				}
			}
			Cursor resultCursor = activity.getContentResolver().query(uri, EventsContract.COLUMNS, "_id==" + activity.eventId.getCompositeId(), null, null);

			if (resultCursor != null && resultCursor.getCount() > 0)
			{
				resultCursor.moveToFirst();

				final ContentValues values = new ContentValues();
				// All columns are copied, so the favourite row keeps the same _id that removal
				// later matches.
				DatabaseUtils.cursorRowToContentValues(resultCursor, values);

				sk.cyvera.thapir.util.Analytics.sendEvent(activity, sk.cyvera.thapir.util.Analytics.EventAction.save, activity.eventTitle, activity.eventId.getId());

				activity.getContentResolver().insert(EventsContract.FavouriteEvents.CONTENT_URI, values);
				result = 1/*OK_INSERT*/;
			}
			else
			{
				result = -1/*ERROR_INSERT*/;
			}
		}
		else
		{
			// Any deleted row counts as success: 2 when at least one row went, -2 when none
			// matched.
			result = activity.getContentResolver().delete(EventsContract.FavouriteEvents.CONTENT_URI, "_id==" + activity.eventId.getCompositeId(), null) > 0 ? 2 : -2;
		}
		return result;
	}

	@Override
	protected final void onPostExecute (final Object res)
	{
		final int result = (Integer) res;

		super.onPostExecute(result);

		switch (result)
		{
			case 1/*OK_INSERT*/:
				Toast.makeText(activity, R.string.Event_Button_Favorites_Ok, Toast.LENGTH_SHORT).show();
				activity.startFavoritesLoader();
				break;
			case -1/*ERROR_INSERT*/:
				Toast.makeText(activity, R.string.Event_Button_Favorites_AddError, Toast.LENGTH_SHORT).show();
				break;
			case 2/*OK_DELETE*/:
				Toast.makeText(activity, R.string.Event_Button_Favorites_Delete_Ok, Toast.LENGTH_SHORT).show();

				if (activity.category == EventCategory.FAVORITES)
					activity.finish();
				break;

			case -2/*ERROR_DELETE*/:
				Toast.makeText(activity, R.string.Event_Button_Favorites_DeleteError, Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
