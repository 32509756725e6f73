package sk.cyvera.thapir.app;

/**
 * Passes the clicked marker's a() value to onInfoWindowShowClicked.
 */
final class MarkerInfoWindowClickListener implements com.google.android.gms.maps.c.a
{
	final EventActivity activity;

	MarkerInfoWindowClickListener (final EventActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void a (final com.google.android.gms.maps.model.h marker)
	{
		activity.onInfoWindowShowClicked(marker.a());
	}
}
