/*
 * Stand-in for the FreeWheel ad SDK's ad context (no registry serves that SDK); see AdManager.
 */
package tv.freewheel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.SlotConfiguration;
import tv.freewheel.ad.slot.Slot;
import tv.freewheel.extension.openmeasurement.FWOMSDKFriendlyObstructionConfiguration;

public class AdContext implements IAdContext {
    private static final String EXAMPLE_HOSTS = "PLAYER_EXAMPLE_HOSTS";

    private final int network;
    private final IConstants constants = new IConstants() {
    };
    private final Map<String, List<IEventListener>> listeners = new HashMap<>();
    private final List<Slot> slots = new ArrayList<>();
    private final List<Slot> pausedInBackground = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<String, Object> parameters = new HashMap<>();
    public final List<FWOMSDKFriendlyObstructionConfiguration> obstructions = new ArrayList<>();
    public ViewGroup displayBase;
    public Activity activity;
    public IConstants.VideoState videoState;
    public IConstants.ActivityState activityState;
    public float adVolume = 1f;
    private volatile boolean disposed;

    AdContext(int network) {
        this.network = network;
    }

    @Override
    public IConstants getConstants() {
        return constants;
    }

    @Override
    public void addEventListener(String eventName, IEventListener listener) {
        List<IEventListener> named = listeners.get(eventName);
        if (named == null) listeners.put(eventName, named = new ArrayList<>());
        named.add(listener);
    }

    /** Hands the event to the listeners of its name; call it on the main thread. */
    public void fire(String eventName, Map<String, Object> data) {
        List<IEventListener> named = listeners.get(eventName);
        if (named == null) return;
        Event event = new Event(eventName, data);
        for (IEventListener listener : new ArrayList<>(named)) listener.run(event);
    }

    /** A click on the display base while a slot plays is a click on its ad. */
    @Override
    public void registerVideoDisplayBase(ViewGroup base) {
        displayBase = base;
        base.setOnClickListener(view -> {
            for (Slot slot : slots) {
                if (slot.isPlaying()) fire(constants.EVENT_AD_CLICK(), slot.eventData());
            }
        });
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setParameter(String name, Object value, IConstants.ParameterLevel level) {
        // This stub ignores the level, so a later value for a name replaces an earlier one
        // whatever its level; the FreeWheel SDK keeps global and override levels apart, and an
        // override value wins.
        parameters.put(name, value);
    }

    /**
     * Fires "request initiated", then asks the server on a background thread and, back on the main
     * looper, keeps the slots of its answer and fires "request complete" (success false, with the
     * reason, when the server can't be had or its answer can't be read).
     */
    @Override
    public void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds) {
        fire(constants.EVENT_REQUEST_INITIATED(), new HashMap<>());
        String url = configuration.serverUrl + (configuration.serverUrl.contains("?") ? "&" : "?") + configuration.toQuery(network);
        new Thread(() -> {
            String body = null;
            String failure = null;
            try {
                body = get(url, (int) (timeoutSeconds * 1000));
            } catch (SocketTimeoutException e) {
                failure = constants.ERROR_TIMEOUT();
            } catch (IOException e) {
                failure = e.toString();
            }
            String answer = body;
            String reason = failure;
            handler.post(() -> complete(configuration, answer, reason));
        }).start();
    }

    private void complete(AdRequestConfiguration configuration, String body, String failure) {
        if (disposed) return;
        if (body != null) {
            try {
                readSlots(configuration, new JSONObject(body));
            } catch (JSONException e) {
                failure = e.toString();
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put(constants.INFO_KEY_SUCCESS(), String.valueOf(failure == null));
        data.put(constants.INFO_KEY_MESSAGE(), failure);
        fire(constants.EVENT_REQUEST_COMPLETE(), data);
    }

    private void readSlots(AdRequestConfiguration configuration, JSONObject answer) throws JSONException {
        List<String> asked = new ArrayList<>();
        for (SlotConfiguration slot : configuration.slots) asked.add(slot.customId);
        JSONArray list = answer.optJSONArray("slots");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            IConstants.TimePositionClass type = IConstants.TimePositionClass.valueOf(json.getString("timePositionClass"));
            String customId = json.getString("customId");
            if (type == IConstants.TimePositionClass.DISPLAY && !asked.contains(customId)) continue;
            List<Slot.Ad> ads = new ArrayList<>();
            JSONArray adList = json.optJSONArray("ads");
            for (int j = 0; adList != null && j < adList.length(); j++) {
                JSONObject ad = adList.getJSONObject(j);
                ads.add(new Slot.Ad(ad.getInt("creativeId"), ad.optDouble("duration", 0),
                        ad.optString("error", null), ad.optString("errorInfo", null),
                        ad.optString("mediaUrl", null), ad.optString("clickUrl", null)));
            }
            slots.add(new Slot(this, customId, type, json.optDouble("timePosition", 0), ads));
        }
    }

    private static String get(String url, int timeoutMs) throws IOException {
        URL target = new URL(url);
        String base = System.getProperty(EXAMPLE_HOSTS, System.getenv(EXAMPLE_HOSTS));
        if (base != null && target.getHost().endsWith(".example")) {
            target = new URL(base.replaceAll("/$", "") + "/" + target.getHost() + target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        try {
            if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass) {
        List<ISlot> found = new ArrayList<>();
        for (Slot slot : slots) {
            if (slot.getSlotTimePositionClass() == timePositionClass) found.add(slot);
        }
        return found;
    }

    @Override
    public ISlot getSlotByCustomId(String customId) {
        for (Slot slot : slots) {
            if (slot.getCustomId().equals(customId)) return slot;
        }
        return null;
    }

    @Override
    public void setVideoState(IConstants.VideoState state) {
        videoState = state;
    }

    /** The activity going to the background pauses the ads that play; coming back plays them on. */
    @Override
    public void setActivityState(IConstants.ActivityState state) {
        activityState = state;
        if (state == IConstants.ActivityState.PAUSED) {
            for (Slot slot : slots) {
                if (slot.isPlaying() && !slot.isPaused()) {
                    slot.pause();
                    pausedInBackground.add(slot);
                }
            }
        } else {
            for (Slot slot : pausedInBackground) slot.resume();
            pausedInBackground.clear();
        }
    }

    @Override
    public void setAdVolume(float volume) {
        // This method only stores the volume in adVolume; the FreeWheel SDK applies it to the ads
        // it plays.
        adVolume = volume;
    }

    @Override
    public void addFriendlyObstruction(FWOMSDKFriendlyObstructionConfiguration obstruction) {
        obstructions.add(obstruction);
    }

    @Override
    public void removeFriendlyObstruction(FWOMSDKFriendlyObstructionConfiguration obstruction) {
        obstructions.remove(obstruction);
    }

    /** Stops the slots; the context fires nothing more. */
    @Override
    public void dispose() {
        disposed = true;
        for (Slot slot : slots) slot.stop();
        listeners.clear();
    }

    private static final class Event implements tv.freewheel.ad.interfaces.IEvent {
        private final String type;
        private final Map<String, Object> data;

        Event(String type, Map<String, Object> data) {
            this.type = type;
            this.data = data;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public Map<String, Object> getData() {
            return data;
        }
    }
}
