/*
 * Google Maps info-window listener for the event screen; it holds the EventActivity and hands over
 * only the marker's LatLng, not the marker itself.
 */
package sk.cyvera.thapir.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Passes the clicked marker's position to onInfoWindowShowClicked.
 */
final class MarkerInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener
{
	final EventActivity activity;

	MarkerInfoWindowClickListener (final EventActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onInfoWindowClick (final Marker marker)
	{
		activity.onInfoWindowShowClicked(marker.getPosition());
	}
}
