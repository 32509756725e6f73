package sk.cyvera.thapir.model;

/**
 * A label with a number attached: the navigation items carry their string resource and their
 * section id.
 */
public final class TimedLabel {

    private final int labelRes;
    private final CharSequence label;
    private final long id;

    private TimedLabel(int labelRes, CharSequence label, long id) {
        this.labelRes = labelRes;
        this.label = label;
        this.id = id;
    }

    public static TimedLabel create(int labelRes, long id) {
        return new TimedLabel(labelRes, null, id);
    }

    /**
     * Valid while the label is a string resource.
     */
    public boolean isValid() {
        return labelRes != 0;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public CharSequence getLabel() {
        return label;
    }

    public long getId() {
        return id;
    }
}
