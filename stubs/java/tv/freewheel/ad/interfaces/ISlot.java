/*
 * Stand-in for the FreeWheel ad SDK's ISlot (no registry serves that SDK): an ad break and its ads.
 */
package tv.freewheel.ad.interfaces;

import java.util.List;

public interface ISlot {
    String getCustomId();

    IConstants.TimePositionClass getSlotTimePositionClass();

    /** In seconds of content. */
    double getTimePosition();

    List<IAdInstance> getAdInstances();

    void play();

    void resume();

    void stop();

    void skipCurrentAd();
}
