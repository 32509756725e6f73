package sk.cyvera.thapir.app;

import android.graphics.Bitmap;

import com.a.a.ai;

/**
 * Returns the bitmap it is given unchanged, and a fixed name string.
 */
final class EventCoverTransformation implements ai
{
	final EventActivity activity;

	EventCoverTransformation (final EventActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final Bitmap a (final Bitmap source)
	{
		return source;
	}

	@Override
	public final String a ()
	{
		return "eventDetailCover()";
	}
}
