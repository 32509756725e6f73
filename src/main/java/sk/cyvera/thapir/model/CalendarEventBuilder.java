package sk.cyvera.thapir.model;

import android.app.Activity;

import com.dortatra.android.application.api.intent.CalendarIntent;

import java.util.Date;

import sk.cyvera.thapir.model.event.EventLoaderCursor;

/**
 * The shown event's details, read from the cursor's current row, for the calendar's new event
 * screen. The loader's rows carry no end date, so only the start is given.
 */
public final class CalendarEventBuilder {

    private final String title;
    private final String description;
    private final String location;
    private final Date dateStart;

    public CalendarEventBuilder(EventLoaderCursor cursor) {
        title = cursor.getName();
        description = cursor.getDescription();
        location = cursor.getPlaceName();
        dateStart = cursor.getDateStart();
    }

    public String getTitle() {
        return title;
    }

    public CalendarIntent toCalendarIntent(Activity activity) {
        CalendarIntent intent = new CalendarIntent(activity)
                .title(title)
                .description(description)
                .location(location);
        return dateStart != null ? intent.begin(dateStart.getTime()) : intent;
    }
}
