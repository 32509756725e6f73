/*
 * Defines the content URIs, the source types and the column names shared by the provider and the
 * mapper. Each nested contract's last path segment doubles as its table name.
 */
package sk.cyvera.thapir.data;

import android.net.Uri;

public final class EventsContract {

    public static class BaseContract {
    }

    public static final Uri CONTENT_URI = Uri.parse("content://sk.cyvera.thapir.data");

    /**
     * Ordinals are stored in the source column and in the last digit of composite ids. Reordering
     * or inserting constants changes the meaning of stored rows, and more than ten constants would
     * no longer fit one digit.
     */
    public enum SourceType {
        thapir,
        fb,
        eb,
        mu,
        unknown;

        /**
         * Out-of-range ordinals, negative ones included, fall back to unknown instead of throwing.
         */
        public static SourceType fromOrdinal(int ordinal) {
            SourceType type = unknown;
            try {
                type = SourceType.values()[ordinal];
            } catch (Exception e) {}

            return type;
        }

        public static SourceType fromName(String name) {
            SourceType type = unknown;
            try {
                // Lower-cases first so "FB" matches fb. A null or unmatched name ends up as
                // unknown.
                type = SourceType.valueOf(name.toLowerCase());
            } catch (Exception e) {}

            return type;
        }
    }

    /**
     * Lists all fourteen table columns, with name placed before status, unlike the table
     * definition.
     */
    public static String[] COLUMNS = {
            "_id",
            "source",
            "name",
            "status",
            "description",
            "dateStart",
            "dateEnd",
            "owner",
            "image",
            "place_name",
            "place_lat",
            "place_lng",
            "place_image",
            "place_distance"
    };


    public static final class Events extends BaseContract {
        /**
         * The "events" segment is also the table name the provider creates and queries.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(EventsContract.CONTENT_URI, "events");
    }

    public static final class MyEvents extends BaseContract {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(EventsContract.CONTENT_URI, "myEvents");
    }

    public static final class FavouriteEvents extends BaseContract {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(EventsContract.CONTENT_URI, "favouriteEvents");
    }

    public static final class GeoEvents extends BaseContract {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(EventsContract.CONTENT_URI, "geoEvents");
    }


}
