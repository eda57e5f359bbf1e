/*
 * Stand-in for the FreeWheel ad SDK's IAdContext (no registry serves that SDK). See AdManager for what
 * the stand-in does.
 */
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.extension.openmeasurement.FWOMSDKFriendlyObstructionConfiguration;

public interface IAdContext {
    IConstants getConstants();

    void addEventListener(String eventName, IEventListener listener);

    void registerVideoDisplayBase(ViewGroup base);

    void setActivity(Activity activity);

    void setParameter(String name, Object value, IConstants.ParameterLevel level);

    void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds);

    List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass);

    ISlot getSlotByCustomId(String customId);

    void setVideoState(IConstants.VideoState state);

    void setActivityState(IConstants.ActivityState state);

    void setAdVolume(float volume);

    void addFriendlyObstruction(FWOMSDKFriendlyObstructionConfiguration obstruction);

    void removeFriendlyObstruction(FWOMSDKFriendlyObstructionConfiguration obstruction);

    void dispose();
}
