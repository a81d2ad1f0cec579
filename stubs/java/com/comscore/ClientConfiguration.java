// Stand-in for comScore's ClientConfiguration (com.comscore:android-analytics): what every client
// configuration has, its persistent labels, and the builder part that sets them.
package com.comscore;

import java.util.HashMap;
import java.util.Map;

public abstract class ClientConfiguration {

    final Map<String, String> persistentLabels;

    ClientConfiguration(Builder<?> builder) {
        persistentLabels = builder.persistentLabels;
    }

    /**
     * T is the concrete builder, so a chain can go on with its own setters and build().
     */
    public abstract static class Builder<T extends Builder<T>> {

        private Map<String, String> persistentLabels = new HashMap<>();

        @SuppressWarnings("unchecked")
        public T persistentLabels(Map<String, String> labels) {
            persistentLabels = new HashMap<>(labels);
            return (T) this;
        }
    }
}
