/*
 * Stand-in for the FreeWheel ad SDK's site section configuration (no registry serves that SDK).
 */
package tv.freewheel.ad.request.config;

import tv.freewheel.ad.interfaces.IConstants;

public class SiteSectionConfiguration {
    public final String id;
    public final IConstants.IdType idType;
    public String fallbackId;

    public SiteSectionConfiguration(String id, IConstants.IdType idType) {
        this.id = id;
        this.idType = idType;
    }

    public void setFallbackId(String fallbackId) {
        this.fallbackId = fallbackId;
    }
}
