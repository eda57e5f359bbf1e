/*
 * Stand-in for the FreeWheel ad SDK's Slot (no registry serves that SDK): an ad break that plays its
 * ads one after the other, each as a timed wait of its duration on the main looper, and fires the SDK's
 * events through its ad context (see tv.freewheel.ad.AdManager). An ad with an error fires an error
 * event instead of playing, and the slot goes on with the next one.
 */
package tv.freewheel.ad.slot;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.AdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IRendererController;
import tv.freewheel.ad.interfaces.ISlot;

public class Slot implements ISlot {

    /**
     * One ad of the slot: its creative, its duration (s), its media and click URLs (a pause ad's) and,
     * for an ad that fails, its error.
     */
    public static final class Ad implements IAdInstance {
        private final int creativeId;
        private final double duration;
        final String error;
        final String errorInfo;
        private final String mediaUrl;
        private final String clickUrl;

        public Ad(int creativeId, double duration, String error, String errorInfo, String mediaUrl, String clickUrl) {
            this.creativeId = creativeId;
            this.duration = duration;
            this.error = error;
            this.errorInfo = errorInfo;
            this.mediaUrl = mediaUrl;
            this.clickUrl = clickUrl;
        }

        @Override
        public String getMediaUrl() {
            return mediaUrl;
        }

        @Override
        public String getClickUrl() {
            return clickUrl;
        }

        @Override
        public int getCreativeId() {
            return creativeId;
        }

        @Override
        public double getDuration() {
            return duration;
        }

        @Override
        public IRendererController getRendererController() {
            // This renderer controller ignores every event and its data, unlike the SDK's, which
            // hands them on to the ad's renderer.
            return (eventName, data) -> {
            };
        }
    }

    private final AdContext context;
    private final IConstants constants;
    private final String customId;
    private final IConstants.TimePositionClass timePositionClass;
    private final double timePosition;
    private final List<IAdInstance> ads;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable adEnd = this::endAd;
    private int current = -1;
    private boolean playing;
    private boolean paused;
    private double doneSeconds;
    private long adStartedAt;
    private long adPlayedMs;

    public Slot(AdContext context, String customId, IConstants.TimePositionClass timePositionClass,
                double timePosition, List<Ad> ads) {
        this.context = context;
        this.constants = context.getConstants();
        this.customId = customId;
        this.timePositionClass = timePositionClass;
        this.timePosition = timePosition;
        this.ads = new ArrayList<>(ads);
    }

    @Override
    public String getCustomId() {
        return customId;
    }

    @Override
    public IConstants.TimePositionClass getSlotTimePositionClass() {
        return timePositionClass;
    }

    @Override
    public double getTimePosition() {
        return timePosition;
    }

    @Override
    public List<IAdInstance> getAdInstances() {
        return ads;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Seconds played in this slot. */
    public double getPlayheadTime() {
        long running = playing && !paused && current < ads.size() ? SystemClock.uptimeMillis() - adStartedAt : 0;
        return doneSeconds + (adPlayedMs + running) / 1000.0;
    }

    public Map<String, Object> eventData() {
        Map<String, Object> data = new HashMap<>();
        data.put(constants.INFO_KEY_SLOT_CUSTOM_ID(), customId);
        return data;
    }

    private boolean isTemporal() {
        return timePositionClass != IConstants.TimePositionClass.DISPLAY;
    }

    @Override
    public void play() {
        if (playing) return;
        playing = true;
        current = -1;
        doneSeconds = 0;
        if (isTemporal()) context.fire(constants.EVENT_REQUEST_CONTENT_VIDEO_PAUSE(), eventData());
        context.fire(constants.EVENT_SLOT_STARTED(), eventData());
        nextAd();
    }

    private Map<String, Object> adData(Ad ad) {
        Map<String, Object> data = eventData();
        data.put(constants.INFO_KEY_CREATIVE_ID(), ad.getCreativeId());
        data.put(constants.INFO_KEY_ADINSTANCE(), ad);
        return data;
    }

    private void nextAd() {
        current++;
        if (current >= ads.size()) {
            playing = false;
            context.fire(constants.EVENT_SLOT_ENDED(), eventData());
            if (isTemporal()) context.fire(constants.EVENT_REQUEST_CONTENT_VIDEO_RESUME(), eventData());
            return;
        }
        Ad ad = (Ad) ads.get(current);
        if (ad.error != null) {
            Map<String, Object> data = adData(ad);
            data.put(constants.INFO_KEY_ERROR_CODE(), ad.error);
            data.put(constants.INFO_KEY_ERROR_INFO(), ad.errorInfo);
            context.fire(constants.EVENT_ERROR(), data);
            nextAd();
            return;
        }
        context.fire(constants.EVENT_AD_PREINIT(), adData(ad));
        context.fire(constants.EVENT_AD_LOADED(), adData(ad));
        context.fire(constants.EVENT_AD_IMPRESSION(), adData(ad));
        adPlayedMs = 0;
        adStartedAt = SystemClock.uptimeMillis();
        // No creative is loaded or shown in this stub; the ad only waits out its duration on the
        // main looper, where the SDK's renderer plays the ad's media.
        handler.postDelayed(adEnd, (long) (ad.getDuration() * 1000));
    }

    private void endAd() {
        Ad ad = (Ad) ads.get(current);
        handler.removeCallbacks(adEnd);
        paused = false;
        adPlayedMs = 0;
        doneSeconds += ad.getDuration();
        context.fire(constants.EVENT_AD_IMPRESSION_END(), adData(ad));
        context.fire(constants.EVENT_AD_COMPLETE(), adData(ad));
        nextAd();
    }

    public void pause() {
        if (!playing || paused) return;
        handler.removeCallbacks(adEnd);
        adPlayedMs += SystemClock.uptimeMillis() - adStartedAt;
        paused = true;
    }

    /** A paused ad buffers again, then plays what is left of it. */
    @Override
    public void resume() {
        if (!paused) return;
        paused = false;
        Ad ad = (Ad) ads.get(current);
        context.fire(constants.EVENT_AD_BUFFERING_START(), adData(ad));
        context.fire(constants.EVENT_AD_BUFFERING_END(), adData(ad));
        adStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(adEnd, Math.max(0, (long) (ad.getDuration() * 1000) - adPlayedMs));
    }

    /** Stops the slot where it is, with no event. */
    @Override
    public void stop() {
        handler.removeCallbacks(adEnd);
        playing = false;
        paused = false;
    }

    @Override
    public void skipCurrentAd() {
        if (playing && current >= 0 && current < ads.size()) endAd();
    }
}
