// Stand-in for the UT user-track SDK: builders of the hits (control clicks, custom events) sent to the tracker.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {

        private final Map<String, String> mFields = new HashMap<String, String>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                mFields.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> e : properties.entrySet()) {
                    setProperty(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mFields);
        }
    }

    /** A click on control ctrlName of page pageName. */
    public static class UTControlHitBuilder extends UTHitBuilder {

        public UTControlHitBuilder(String ctrlName) {
            this(null, ctrlName);
        }

        public UTControlHitBuilder(String pageName, String ctrlName) {
            setProperty("eventType", "control");
            setProperty("page", pageName);
            setProperty("ctrl", ctrlName);
        }
    }

    /** A custom event named eventLabel. */
    public static class UTCustomHitBuilder extends UTHitBuilder {

        public UTCustomHitBuilder(String eventLabel) {
            setProperty("eventType", "custom");
            setProperty("event", eventLabel);
        }
    }
}
