/*
 * Stand-in for the FreeWheel ad SDK's IAdInstance (no registry serves that SDK): one ad of a slot.
 */
package tv.freewheel.ad.interfaces;

public interface IAdInstance {
    int getCreativeId();

    /** In seconds. */
    double getDuration();

    IRendererController getRendererController();

    /** The ad's media (the image of a pause ad), or null. */
    String getMediaUrl();

    /** Where a click on the ad leads, or null. */
    String getClickUrl();
}
