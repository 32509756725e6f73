/*
 * Reads event rows into fields as EventCursor does, but decodes the _ID column as an
 * EventMapper.EventId and loads only the start date. It also builds CursorLoaders for the content
 * provider. The public factories pick a content URI and either an id selection or a text search
 * selection, and all of them funnel into queryEvents, which fixes the projection. A loader's
 * cursor wrapped in this class exposes each row through getters after a move.
 */
package sk.cyvera.thapir.model.event;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.provider.BaseColumns;

import java.text.ParseException;
import java.util.Date;

import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.data.EventsContract;

/**
 * Cursor for reading event rows from the database.
 * Provides also factory methods for creating cursor loaders.
 */
public final class EventLoaderCursor extends EventCursorBase {

    private EventMapper.EventId eventKey;
    private String name;
    private String description;
    private String placeName;
    private String image;
    private Location location;
    private Date dateStart;

    public EventLoaderCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Each factory below pairs with a fixed content URI: loadEvents and loadEvent read Events,
     * loadMyEvent and searchMyEvents read MyEvents, searchEvents, loadGeoEvent and searchGeoEvents
     * read GeoEvents, and loadFavouriteEvent and searchFavouriteEvents read FavouriteEvents.
     */
    public static CursorLoader loadEvents(Context context) {
        return queryEvents(context, EventsContract.Events.CONTENT_URI, null);
    }

    public static CursorLoader loadEvent(Context context, long eventId) {
        return queryEventById(context, EventsContract.Events.CONTENT_URI, eventId);
    }

    /**
     * Builds a selection that compares _ID with the given number; for example, eventId 42 gives
     * "_id==42". The id is a long, so it is inserted as digits with no quoting.
     */
    private static CursorLoader queryEventById(Context context, Uri contentUri, long eventId) {
        String selection = BaseColumns._ID + "==" + eventId;
        return queryEvents(context, contentUri, selection);
    }

    /**
     * Every loader uses the same eight-column projection, no selection arguments and no sort
     * order, so rows arrive in the provider's default order. The projection has no dateEnd column,
     * which is why loadFields reads only dateStart.
     */
    private static CursorLoader queryEvents(Context context, Uri contentUri, String selection) {
        String[] projection = {
                BaseColumns._ID,
                "name",
                "description",
                "dateStart",
                "place_name",
                "place_lat",
                "place_lng",
                "image"
        };
        return new CursorLoader(context, contentUri, projection, selection, null, null);
    }

    public static CursorLoader searchEvents(Context context, String searchQuery) {
        String selection;
        // A null or empty query gives a null selection, so the loader returns every row at the
        // URI.
        if (searchQuery != null && !searchQuery.isEmpty()) {
            selection = buildSearchSelection(searchQuery);
        } else {
            selection = null;
        }
        return queryEvents(context, EventsContract.GeoEvents.CONTENT_URI, selection);
    }

    public static CursorLoader loadMyEvent(Context context, long eventId) {
        return queryEventById(context, EventsContract.MyEvents.CONTENT_URI, eventId);
    }

    public static CursorLoader searchMyEvents(Context context, String searchQuery) {
        String selection;
        if (searchQuery != null && !searchQuery.isEmpty()) {
            selection = buildSearchSelection(searchQuery);
        } else {
            selection = null;
        }
        return queryEvents(context, EventsContract.MyEvents.CONTENT_URI, selection);
    }

    public static CursorLoader loadGeoEvent(Context context, long eventId) {
        return queryEventById(context, EventsContract.GeoEvents.CONTENT_URI, eventId);
    }

    public static CursorLoader searchGeoEvents(Context context, String searchQuery) {
        String selection;
        if (searchQuery != null && !searchQuery.isEmpty()) {
            selection = buildSearchSelection(searchQuery);
        } else {
            selection = null;
        }
        return queryEvents(context, EventsContract.GeoEvents.CONTENT_URI, selection);
    }

    public static CursorLoader loadFavouriteEvent(Context context, long eventId) {
        return queryEventById(context, EventsContract.FavouriteEvents.CONTENT_URI, eventId);
    }

    public static CursorLoader searchFavouriteEvents(Context context, String searchQuery) {
        String selection;
        if (searchQuery != null && !searchQuery.isEmpty()) {
            selection = buildSearchSelection(searchQuery);
        } else {
            selection = null;
        }
        return queryEvents(context, EventsContract.FavouriteEvents.CONTENT_URI, selection);
    }

    /**
     * Matches the text anywhere in the name or the place name. For example, O'Hara becomes name
     * LIKE '%O''Hara%' OR place_name LIKE '%O''Hara%'. Percent and underscore characters in the
     * query pass through, so they act as LIKE wildcards.
     */
    private static String buildSearchSelection(String searchQuery) {
        // single quotes are doubled so the query stays inside the SQL string literal
        String quoted = searchQuery.replace("'", "''");
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("name LIKE '%")
                .append(quoted)
                .append("%'")
                .append(" OR ")
                .append("place_name LIKE '%")
                .append(quoted)
                .append("%'");
        return selectionBuilder.toString();
    }

    /**
     * Returns the composite id from eventKey rather than a raw column value. eventKey stays null
     * until loadFields has run on a successful move.
     */
    @Override
    public final long getId() {
        return eventKey.getCompositeId();
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final Date getDateStart() {
        return dateStart;
    }

    public final String getPlaceName() {
        return placeName;
    }

    public final Location getLocation() {
        return location;
    }

    @Override
    protected final boolean loadFields() {
        // The _ID column holds a composite value, which fromCompositeId decodes into the key that
        // getEventKey returns.
        eventKey = EventMapper.EventId.fromCompositeId(getLongByColumn(BaseColumns._ID));
        name = getStringByColumn("name");
        description = getStringByColumn("description");
        String dateStartText = getStringByColumn("dateStart");
        // Null, empty and unparsable text all leave dateStart null, and a parse error is only
        // printed.
        if (dateStartText == null || dateStartText.isEmpty()) {
            dateStart = null;
        } else {
            try {
                dateStart = EventMapper.OUTPUT_FORMAT.parse(dateStartText);
            } catch (ParseException e) {
                e.printStackTrace();
                dateStart = null;
            }
        }
        placeName = getStringByColumn("place_name");
        image = getStringByColumn("image");
        double lat = getDoubleByColumn("place_lat");
        double lng = getDoubleByColumn("place_lng");
        // A new Location is created for each row with the provider name "EventsCursor", and its
        // longitude and latitude come straight from the place columns.
        location = new Location("EventsCursor");

        location.setLongitude(lng);
        location.setLatitude(lat);
        return true;
    }

    public final String getImage() {
        return image;
    }

    public final EventMapper.EventId getEventKey() {
        return eventKey;
    }
}
