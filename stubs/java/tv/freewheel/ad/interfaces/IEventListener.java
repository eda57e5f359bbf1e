/*
 * Stand-in for the FreeWheel ad SDK's event listener (no registry serves that SDK).
 */
package tv.freewheel.ad.interfaces;

public interface IEventListener {
    void run(IEvent event);
}
