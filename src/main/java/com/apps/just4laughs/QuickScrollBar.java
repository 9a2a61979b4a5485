package com.apps.just4laughs;

/**
 * Holds the contract a list adapter implements to feed a quick-scroll indicator.
 */
public class QuickScrollBar {

    /**
     * Implemented by the list adapter. Both methods take the child position first and the group
     * position second.
     */
    public interface Scrollable {

        /**
         * Text shown in the indicator for the item at the given position.
         */
        String getIndicatorForPosition(int childposition, int groupposition);

        /**
         * Position the scroll bar shows for the item at the given position.
         */
        int getScrollPosition(int childposition, int groupposition);
    }
}
