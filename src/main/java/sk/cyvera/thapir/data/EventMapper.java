/*
 * Converts event service responses into ContentValues rows for the provider's event tables. Each
 * event yields one row keyed by a composite id and its source ordinal. Date strings are normalized
 * to a single output pattern. Batch methods skip any event whose conversion throws
 * NumberFormatException and keep the rest.
 */
package sk.cyvera.thapir.data;

import android.content.ContentValues;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sk.cyvera.thapir.services.model.Event;
import sk.cyvera.thapir.services.model.EventResponse;
import sk.cyvera.thapir.services.model.EventsResponse;

public final class EventMapper {

    /**
     * Tried in this order; each successful parse overwrites the previous result.
     */
    private static SimpleDateFormat[] PARSE_FORMATS = {
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    };

    public static SimpleDateFormat OUTPUT_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");


    public static ContentValues toContentValues(Event event) throws NumberFormatException {

        ContentValues values = new ContentValues();
        EventId eventId = event.getId();

        // The stored _id already carries the source in its last digit, and the source is also
        // stored on its own as the second key column.
        values.put("_id", event.getId().getCompositeId());
        values.put("source", eventId.getSource().ordinal());
        values.put("status", event.status);
        values.put("name", event.name);
        values.put("description", event.descr);
        values.put("dateStart", normalizeDate(event.dateStart));
        values.put("dateEnd", normalizeDate(event.dateEnd));
        values.put("owner", event.owner);
        values.put("image", event.image);

        // Without a place, the five place columns are left out of the values entirely.
        if (event.place != null) {
            values.put("place_name", event.place.name);
            values.put("place_lat", event.place.lat);
            values.put("place_lng", event.place.lng);
            values.put("place_image", event.place.image);
            values.put("place_distance", event.place.distance);
        }

        return values;
    }

    // Tries every input format; the last one that parses decides the output
    private static String normalizeDate(String source) {
        // Null or empty input yields an empty string. Input neither format can parse is returned
        // unchanged. For example, "2014-05-01 18:00:00" fails the first pattern at the literal T
        // and is reformatted by the second, with the default zone offset appended.
        String out = "";
        if (TextUtils.isEmpty(source)) {
            return out;
        } else {
            out = source;
        }

        for (SimpleDateFormat fmt : PARSE_FORMATS) {
            try {
                Date date = fmt.parse(source);
                out = OUTPUT_FORMAT.format(date);
            } catch (ParseException e) { }
        }

        return out;
    }

    /**
     * Yields an array with one row, or an empty array if conversion threw.
     */
    public static ContentValues[] fromEventResponse(EventResponse response) {
        List<ContentValues> list = new ArrayList<ContentValues>();
        try {
            list.add(EventMapper.toContentValues(response.data));
        } catch (NumberFormatException e) {

        }
        return list.toArray(new ContentValues[list.size()]);
    }

    public static ContentValues[] fromEventsResponse(EventsResponse response) {
        List<ContentValues> list = new ArrayList<ContentValues>();
        // Events that fail conversion are dropped, so the result can be shorter than
        // response.data.
        for (Event event : response.data) {
            try {
                list.add(EventMapper.toContentValues(event));
            } catch (NumberFormatException e) {

            }
        }
        return list.toArray(new ContentValues[list.size()]);
    }

    /**
     * Pairs a numeric id with its source and packs both into one long, the source ordinal being
     * the last decimal digit.
     */
    public static final class EventId {

        private long id;
        private EventsContract.SourceType source = EventsContract.SourceType.unknown;

        public EventId(long id, EventsContract.SourceType source) {
            this.id = id;
            this.source = source;
        }

        // The last decimal digit holds the source ordinal, the rest is the id
        public static EventId fromCompositeId(long compositeId) {
            // Values 0 to 9 carry no id part and map to id -1 with an unknown source. For 1231,
            // the source is ordinal 1 (fb) and the id is 123. Digits 5 to 9 also give unknown,
            // through fromOrdinal.
            if (compositeId < 10) {
                return new EventId(-1, EventsContract.SourceType.unknown);
            }
            EventsContract.SourceType source = EventsContract.SourceType.fromOrdinal((int) (compositeId % 10));
            long id = compositeId / 10;

            return new EventId(id, source);
        }

        public long getId() {
            return id;
        }
        public EventsContract.SourceType getSource() {
            return source;
        }

        public long getCompositeId() {
            // Example: id 123 with source fb (ordinal 1) gives 1231. Packing can overflow for ids
            // beyond a tenth of Long.MAX_VALUE.
            return (id * 10) + source.ordinal();
        }

    }


}
