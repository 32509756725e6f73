package sk.net.zalrefen.dialogs;

/**
 * Controls dialogs created from {@link DialogActivity}.
 */
public abstract class DialogController {
}
