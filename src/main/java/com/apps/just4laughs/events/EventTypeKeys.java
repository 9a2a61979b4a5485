package com.apps.just4laughs.events;

/**
 * Names sent with analytics events.
 */
public class EventTypeKeys {

    /**
     * Screen names sent by AnalyticsEngine.openScreen as the "name" parameter.
     */
    public enum Screens {
        /**
         * The text, not the constant's name, is what openScreen sends, so renaming the constant
         * leaves the sent name unchanged.
         */
        language("language");

        private final String text;

        Screens(final String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
