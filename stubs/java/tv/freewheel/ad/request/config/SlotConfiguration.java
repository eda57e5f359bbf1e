/*
 * Stand-in for the FreeWheel ad SDK's slot configuration (no registry serves that SDK): a slot the
 * request asks for besides the breaks the ad server places, by its custom id.
 */
package tv.freewheel.ad.request.config;

import tv.freewheel.ad.interfaces.IConstants;

public class SlotConfiguration {
    public final String customId;
    public final IConstants.TimePositionClass timePositionClass;

    public SlotConfiguration(String customId, IConstants.TimePositionClass timePositionClass) {
        this.customId = customId;
        this.timePositionClass = timePositionClass;
    }
}
