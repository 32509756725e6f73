/*
 * Wraps a database cursor of event rows and, through the base class's move hooks, copies each
 * row's columns into fields that the getters return. On every successful move, loadFields reads
 * the id, name, description, place name, image and coordinates, and parses the start and end dates
 * through parseDate with EventMapper.OUTPUT_FORMAT. The getters reflect the last row loaded, so
 * they are meaningful only after a move.
 */
package sk.cyvera.thapir.model.event;

import android.database.Cursor;
import android.location.Location;
import android.provider.BaseColumns;

import java.text.ParseException;
import java.util.Date;

import sk.cyvera.thapir.data.EventMapper;

/**
 * Cursor for reading event rows from the database.
 */
public final class EventCursor extends EventCursorBase {
    private long rowId;
    private String name;
    private String description;
    private String placeName;
    private String image;
    private Location location;
    private Date dateStart;
    private Date dateEnd;

    public EventCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public final long getId() {
        return rowId;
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

    public final Date getDateEnd() {
        return dateEnd;
    }

    public final String getPlaceName() {
        return placeName;
    }

    /**
     * Returns null both for missing or empty date text and for text that OUTPUT_FORMAT cannot
     * parse. A parse failure is only printed, so callers cannot tell it apart from an absent date.
     */
    private Date parseDate(String column) {
        Date result = null;
        String text = getStringByColumn(column);
        if (text == null || text.isEmpty()) {
            return result;
        }
        try {
            result = EventMapper.OUTPUT_FORMAT.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final Location getLocation() {
        return location;
    }

    @Override
    protected final boolean loadFields() {
        // The id is read straight from the _ID column into rowId, and getId returns it, so the base
        // class's idColumn value is not used here.
        rowId = getLongByColumn(BaseColumns._ID);
        name = getStringByColumn("name");
        description = getStringByColumn("description");
        dateStart = parseDate("dateStart");
        dateEnd = parseDate("dateEnd");
        placeName = getStringByColumn("place_name");
        image = getStringByColumn("image");
        double lat = getDoubleByColumn("place_lat");
        double lng = getDoubleByColumn("place_lng");
        // A fresh Location is built for each row, so a Location returned earlier keeps the
        // coordinates of its own row.
        location = new Location("EventsCursor");

        location.setLongitude(lng);
        location.setLatitude(lat);
        return true;
    }
}
