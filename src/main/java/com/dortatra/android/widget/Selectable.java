package com.dortatra.android.widget;

/**
 * Contract for an item whose selection state can be set directly or left to default selection
 * handling; isSelected reports the current state.
 */
public interface Selectable {

    /**
     * Set whether to use default selection handling or not.
     */
    public void setAllowDefaultSelection(boolean allow);

    /**
     * Check whether default selection handling is being used or not.
     *
     * @return true if default selection handling is being used, false otherwise.
     */
    public boolean allowsDefaultSelection();

    /**
     * Set the new selection state of the item.
     */
    public void setSelectionState(boolean selected);

    /**
     * Check whether the item is currently selected or not.
     *
     * @return true if the item is currently selected (ie: highlighted), false otherwise.
     */
    public boolean isSelected();

}
