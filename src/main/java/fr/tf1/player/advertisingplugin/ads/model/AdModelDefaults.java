/*
 * Holds one shared empty map, created once by the static initializer and returned by getEmptyMap
 * on every call.
 */
package fr.tf1.player.advertisingplugin.ads.model;

import java.util.Map;

import kotlin.collections.MapsKt;

public abstract class AdModelDefaults {

    private static final Map emptyMap;

    public static final Map getEmptyMap() {
        return emptyMap;
    }

    static {
        emptyMap = MapsKt.emptyMap();
    }
}
