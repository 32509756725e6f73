/*
 * Holds the add event form's values and carries them through a Parcel: writeToParcel writes them
 * and CREATOR reads them back in the same order. toEvent turns them into the request event,
 * compressing the cover and copying the place's name and coordinates. toEvent reads position and
 * its LatLng without a null check, so both must be set before it is called.
 */
package sk.cyvera.thapir.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.services.model.BasePlace;
import sk.cyvera.thapir.services.model.PushEventRequest;

/**
 * What the add event form holds: the event's fields, its place and the chosen cover.
 */
public final class AddEventData implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change to one side must be
     * mirrored on the other, or every later field reads the wrong bytes.
     */
    public static final Parcelable.Creator<AddEventData> CREATOR = new Parcelable.Creator<AddEventData>() {
        @Override
        public AddEventData createFromParcel(Parcel in) {
            AddEventData data = new AddEventData();
            data.title = in.readString();
            data.description = in.readString();
            // Dates travel through Java serialization, so a null date written by writeSerializable
            // comes back as null.
            data.startDate = (Date) in.readSerializable();
            data.endDate = (Date) in.readSerializable();
            // The Position class loader lets the parcel find Position's CREATOR when it rebuilds
            // the place.
            data.position = in.readParcelable(Position.class.getClassLoader());
            data.cover = in.readParcelable(Bitmap.class.getClassLoader());
            return data;
        }

        @Override
        public AddEventData[] newArray(int size) {
            return new AddEventData[size];
        }
    };

    private String title;
    private String description;
    private Date startDate;
    private Date endDate;
    private Position position;
    private Bitmap cover;

    /**
     * A missing date stays null in the request; a set date is formatted with EventMapper's output
     * format.
     */
    private static String formatDate(Date date) {
        return date != null ? EventMapper.OUTPUT_FORMAT.format(date) : null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }

    /**
     * The event as it is sent: dates in the stored format, the cover as a Base64 JPEG (none
     * without a cover) and the place with its coordinates.
     */
    public PushEventRequest.Event toEvent() {
        String image = null;
        if (cover != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The cover is compressed as JPEG at quality 90. NO_WRAP keeps the Base64 text on one
            // line, with no line breaks inside the request value.
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
            image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        BasePlace place = new BasePlace();
        // Needs position set and carrying coordinates, since getLatLng is dereferenced for both
        // lat and lng.
        place.name = position.getName();
        place.lat = position.getLatLng().latitude;
        place.lng = position.getLatLng().longitude;
        return new PushEventRequest.Event(title, description, formatDate(startDate), formatDate(endDate), image, place);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
        dest.writeParcelable(position, flags);
        // The bitmap goes last, matching the last read in CREATOR.
        dest.writeParcelable(cover, flags);
    }
}
