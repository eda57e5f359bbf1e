/*
 * Holds an event name and its string properties in a LinkedHashMap, so TCServerSide writes them in
 * insertion order. Adding a key again replaces its value but keeps its first position.
 */
package com.zentatix.lib.serverside.events;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named event for the server-side tagging, with its additional string properties.
 */
public class TCCustomEvent {
    private final String name;
    private final Map<String, String> additionalProperties = new LinkedHashMap<>();

    public TCCustomEvent(String name) {
        this.name = name;
    }

    public void addAdditionalProperty(String key, String value) {
        additionalProperties.put(key, value);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getAdditionalProperties() {
        return additionalProperties;
    }
}
