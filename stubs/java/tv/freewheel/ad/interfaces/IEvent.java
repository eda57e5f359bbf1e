/*
 * Stand-in for the FreeWheel ad SDK's IEvent (no registry serves that SDK): an event the ad context
 * fires, with its data keyed by the IConstants INFO_KEY names.
 */
package tv.freewheel.ad.interfaces;

import java.util.Map;

public interface IEvent {
    String getType();

    Map<String, Object> getData();
}
