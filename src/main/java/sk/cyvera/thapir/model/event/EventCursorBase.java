/*
 * Base for event cursors that wraps a Cursor and, after each successful move, calls readRow so
 * that the subclass's loadFields fills its fields from the new current row. Each move method
 * returns true only when both the wrapped move and loadFields succeed. A failed move skips
 * loading, which leaves the previous row's fields in place. Subclasses read columns by name
 * through the typed helpers.
 */
package sk.cyvera.thapir.model.event;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Base cursor wrapper whose subclasses load all fields of the current row
 * whenever the cursor moves to a row.
 */
public abstract class EventCursorBase extends CursorWrapper {
    private long id = -1;
    private String idColumn;

    public EventCursorBase(Cursor cursor) {
        super(cursor);
        if (cursor == null) {
            throw new NullPointerException("Can't create cursor wrapper with invalid cursor.");
        }

    }

    private boolean readRow() {
        id = idColumn != null ? getLongByColumn(idColumn) : -1;
        return loadFields();
    }

    public long getId() {
        return id;
    }

    protected final String getStringByColumn(String column) {
        return super.getString(getColumnIndex(column));
    }

    protected final long getLongByColumn(String column) {
        return super.getLong(getColumnIndex(column));
    }

    protected final double getDoubleByColumn(String column) {
        return super.getDouble(getColumnIndex(column));
    }

    protected abstract boolean loadFields();

    /**
     * CursorWrapper forwards each move method straight to the wrapped cursor, so every move method
     * is overridden separately to keep the loaded fields in step with the position.
     */
    @Override
    public boolean move(int offset) {
        return super.move(offset) && readRow();
    }

    @Override
    public boolean moveToFirst() {
        return super.moveToFirst() && readRow();
    }

    @Override
    public boolean moveToLast() {
        return super.moveToLast() && readRow();
    }

    @Override
    public boolean moveToNext() {
        return super.moveToNext() && readRow();
    }

    @Override
    public boolean moveToPosition(int position) {
        return super.moveToPosition(position) && readRow();
    }

    @Override
    public boolean moveToPrevious() {
        return super.moveToPrevious() && readRow();
    }
}
