/*
 * Stand-in for the FreeWheel open-measurement extension's obstruction configuration (no registry serves
 * that SDK): a view over the ad that measurement should not count as hiding it.
 */
package tv.freewheel.extension.openmeasurement;

import android.view.View;

import tv.freewheel.ad.interfaces.IConstants;

public class FWOMSDKFriendlyObstructionConfiguration {
    public final View view;
    public final IConstants.FWFriendlyObstructionPurpose purpose;
    public final String detailedReason;

    public FWOMSDKFriendlyObstructionConfiguration(View view, IConstants.FWFriendlyObstructionPurpose purpose, String detailedReason) {
        this.view = view;
        this.purpose = purpose;
        this.detailedReason = detailedReason;
    }
}
