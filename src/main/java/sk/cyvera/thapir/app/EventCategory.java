/*
 * Event list categories, each carrying the string resource of its action-bar title;
 * ToggleFavoriteTask picks the source table by category.
 */
package sk.cyvera.thapir.app;

import sk.cyvera.thapir.R;

public enum EventCategory
{
	AROUND(R.string.ActionBar_Title_Events_Around),
	FAVORITES(R.string.ActionBar_Title_Events_Favorites),
	PERSONAL(R.string.ActionBar_Title_Events_Personal),
	ALL(R.string.ActionBar_Title_Events_All);

	public final int titleRes;

	EventCategory (final int titleRes)
	{
		this.titleRes = titleRes;
	}
}
