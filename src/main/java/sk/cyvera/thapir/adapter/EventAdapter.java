/*
 * Cursor adapter that shows event rows from an EventLoaderCursor: name, start date, place,
 * distance from a set location, and cover image. newView inflates the row and stores an
 * EventViewHolder as its tag, and bindView reads that tag and fills it from the cursor's current
 * row. A loading flag set through dispatchLoadingStatus keeps isEmpty false while data is still
 * loading.
 */
package sk.cyvera.thapir.adapter;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortatra.android.widget.adapter.LoadableDataSet;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.model.event.EventLoaderCursor;

public final class EventAdapter extends CursorAdapter implements LoadableDataSet {
    
    private static final String TAG = EventAdapter.class.getSimpleName();
    /**
     * Formats as day.month.year with 24-hour time; it is static and shared by every adapter
     * instance.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    
    private Picasso imageLoader = null;
    private final LayoutInflater inflater;
    private boolean loading = false;
    private Location location;

    public EventAdapter(Context context) {
        // Starts with no cursor, so the adapter has no rows until a cursor is supplied.
        super(context, null, false);
        this.imageLoader = Picasso.with(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public final void setLocation(Location location) {
        this.location = location;
    }
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // The casts require the view to come from newView and the cursor to be an
        // EventLoaderCursor; anything else throws ClassCastException.
        final EventViewHolder holder = (EventViewHolder) view.getTag();
        final EventLoaderCursor data = (EventLoaderCursor) cursor;
        holder.titleView.setText(data.getName());
        holder.dateView.setText(null != data.getDateStart() ? DATE_FORMAT.format(data.getDateStart()) : "");
        holder.placeView.setText(data.getPlaceName());
        if (null != this.location && null != data.getLocation()) {
            // distanceTo returns metres, so dividing by 1000 gives km; 1234 m becomes 1.234 and
            // "#.#" shows it as "1.2", with the decimal separator taken from the default locale.
            final float distance = this.location.distanceTo(data.getLocation()) / 1000f;
            holder.distanceView.setText(new DecimalFormat("#.#").format(distance));
        } else {
            // Cleared when either location is missing, so a recycled row does not keep the
            // previous row's distance.
            holder.distanceView.setText("");
        }
        final String image = data.getImage();
        if (!TextUtils.isEmpty(image)) {
            // Picasso shows the default cover while the image loads.
            this.imageLoader.load(image).placeholder(R.drawable.img_event_cover_default).into(holder.coverView);
        } else {
            // Reset explicitly so a recycled row does not show the previous event's cover.
            holder.coverView.setImageResource(R.drawable.img_event_cover_default);
        }
    }
    @Override
    public final void dispatchLoadingStatus(boolean loading) {
        // Only stores the flag and does not call notifyDataSetChanged, so the new value takes
        // effect the next time isEmpty is queried.
        if (this.loading != loading) {
            this.loading = loading;
        }
    }
    @Override
    public final boolean isEmpty() {
        // While loading, an empty cursor is not reported as empty, so an AdapterView does not
        // switch to its empty view in the middle of a load.
        return super.isEmpty() && !this.loading;
    }
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = this.inflater.inflate(R.layout.list_item_event, parent, false);
        if (null != view) {
            // The tag is what bindView reads back, so each row created here carries its own
            // holder.
            view.setTag(new EventViewHolder(view));
        }
        return view;
    }
    
    /**
     * Caches the row's child views once per inflated row, so bindView avoids repeated findViewById
     * calls.
     */
    static final class EventViewHolder {
        TextView dateView;
        TextView titleView;
        TextView placeView;
        TextView distanceView;
        ImageView coverView;
        EventViewHolder(View view) {
            this.dateView = (TextView) view.findViewById(R.id.ListItem_Event_TextView_Date);
            this.titleView = (TextView) view.findViewById(R.id.ListItem_Event_TextView_Title);
            this.placeView = (TextView) view.findViewById(R.id.ListItem_Event_TextView_Place);
            this.distanceView = (TextView) view.findViewById(R.id.ListItem_Event_TextView_Distance);
            this.coverView = (ImageView) view.findViewById(R.id.ListItem_Event_ImageView_Cover);
        }
    }
}
