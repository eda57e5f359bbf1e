/*
 * Stand-in for the FreeWheel ad SDK's ad request configuration (no registry serves that SDK): the ad
 * server, the profile, the site section, the video asset, the slots asked for and the key-values. The
 * stand-in sends them as the query of a GET on the server URL (see AdManager).
 */
package tv.freewheel.ad.request.config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tv.freewheel.ad.interfaces.IConstants;

public class AdRequestConfiguration {
    public final String serverUrl;
    public String playerProfile;
    public IConstants.RequestMode requestMode = IConstants.RequestMode.ON_DEMAND;
    public SiteSectionConfiguration siteSection;
    public VideoAssetConfiguration videoAsset;
    public final List<SlotConfiguration> slots = new ArrayList<>();
    public final List<KeyValueConfiguration> keyValues = new ArrayList<>();

    public AdRequestConfiguration(String serverUrl, String playerProfile) {
        this.serverUrl = serverUrl;
        this.playerProfile = playerProfile;
    }

    public void setAdRequestMode(IConstants.RequestMode requestMode) {
        this.requestMode = requestMode;
    }

    public void setPlayerProfile(String playerProfile) {
        this.playerProfile = playerProfile;
    }

    public void addSlotConfiguration(SlotConfiguration slot) {
        slots.add(slot);
    }

    public void addKeyValueConfiguration(KeyValueConfiguration keyValue) {
        keyValues.add(keyValue);
    }

    public void setSiteSectionConfiguration(SiteSectionConfiguration siteSection) {
        this.siteSection = siteSection;
    }

    public void setVideoAssetConfiguration(VideoAssetConfiguration videoAsset) {
        this.videoAsset = videoAsset;
    }

    /** The request as a URL query: network, profile, mode, site section, asset, slots, then the key-values. */
    public String toQuery(int network) {
        StringBuilder query = new StringBuilder("nw=" + network);
        add(query, "prof", playerProfile);
        add(query, "mode", requestMode.name().toLowerCase());
        if (siteSection != null) {
            add(query, "csid", siteSection.id);
            add(query, "sfid", siteSection.fallbackId);
        }
        if (videoAsset != null) {
            add(query, "caid", videoAsset.id);
            add(query, "vdur", String.valueOf(videoAsset.duration));
        }
        for (SlotConfiguration slot : slots) add(query, "slid", slot.customId);
        for (KeyValueConfiguration keyValue : keyValues) add(query, keyValue.key, keyValue.value);
        return query.toString();
    }

    private static void add(StringBuilder query, String key, String value) {
        if (value == null) return;
        try {
            query.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
