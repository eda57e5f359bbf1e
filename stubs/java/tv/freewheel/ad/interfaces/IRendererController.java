/*
 * Stand-in for the FreeWheel ad SDK's renderer controller (no registry serves that SDK): it takes the
 * events the player sends to the renderer of an ad.
 */
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

public interface IRendererController {
    void processEvent(String eventName, HashMap<String, Object> data);
}
