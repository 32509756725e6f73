package sk.cyvera.thapir.model;

/**
 * A label with a number attached: the navigation items carry their string resource as the index
 * and their section id as the time.
 */
public final class TimedLabel {

    private final int index;
    private final CharSequence label;
    private final long time;

    private TimedLabel(int index, CharSequence label, long time) {
        this.index = index;
        this.label = label;
        this.time = time;
    }

    public static TimedLabel create(int labelRes, long id) {
        return new TimedLabel(labelRes, null, id);
    }

    /**
     * Valid while the label is a string resource.
     */
    public boolean isValid() {
        return index != 0;
    }

    public int getIndex() {
        return index;
    }

    public CharSequence getLabel() {
        return label;
    }

    public long getTime() {
        return time;
    }
}
