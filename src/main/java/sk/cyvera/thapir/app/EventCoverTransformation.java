/*
 * Picasso transformation for the event cover that returns the source bitmap unchanged; its fixed
 * key names the result in Picasso's cache.
 */
package sk.cyvera.thapir.app;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

final class EventCoverTransformation implements Transformation
{
	final EventActivity activity;

	EventCoverTransformation (final EventActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final Bitmap transform (final Bitmap source)
	{
		return source;
	}

	@Override
	public final String key ()
	{
		return "eventDetailCover()";
	}
}
