/*
 * Turns each TCCustomEvent into a JSON body on the caller's thread, then queues the HTTP POST on
 * one daemon thread. Posts therefore go out one at a time, in the order execute was called,
 * without blocking the caller. The constructor loads the stored user identifier first, and every
 * body carries it under user.id next to the event name and properties. Failures are only logged: a
 * body that can't be built is dropped, and a failed send is not retried.
 */
package com.zentatix.lib.serverside;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zentatix.lib.core.ETCConsentBehaviour;
import com.zentatix.lib.core.TCLogger;
import com.zentatix.lib.serverside.events.TCCustomEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends events to the server-side tagging endpoint, one POST of a JSON body per event, in order,
 * off the calling thread, whatever the consent (PB_ALWAYS_ENABLED, the one behaviour). The
 * endpoint is the system property "zentatix.serverside.url", else the default below.
 */
public class TCServerSide {
    /**
     * Used while the system property is unset. The property is read at each post, so setting it
     * later changes where the next queued posts go.
     */
    private static final String DEFAULT_URL = "https://collect.serverside.example/";

    private final int siteId;
    private final String sourceKey;
    /**
     * A single thread keeps the queue first-in first-out. As a daemon thread it does not keep the
     * JVM alive, so posts still queued when the process ends are not sent.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "TCServerSide");
        thread.setDaemon(true);
        return thread;
    });

    public TCServerSide(int siteId, String sourceKey, Context context, ETCConsentBehaviour consentBehaviour) {
        this.siteId = siteId;
        this.sourceKey = sourceKey;
        // Passing the application context keeps no activity referenced. load reads or stores the
        // identifier synchronously, before any event can be built.
        TCPredefinedVariables.getInstance().load(context.getApplicationContext());
    }

    public void execute(TCCustomEvent event) {
        final String body;
        try {
            JSONObject json = new JSONObject();
            // Properties are put after event_name, so a property named "event_name" replaces the
            // name. user is put last, so a property named "user" is overwritten by the identifier
            // object.
            json.put("event_name", event.getName());
            for (Map.Entry<String, String> property : event.getAdditionalProperties().entrySet()) {
                json.put(property.getKey(), property.getValue());
            }
            json.put("user", new JSONObject().put("id", TCPredefinedVariables.getInstance().getUniqueIdentifier()));
            // The body is finished here, so the identifier and properties are taken at call time,
            // not when the post runs.
            body = json.toString();
        } catch (JSONException e) {
            TCLogger.getInstance().logMessage("cannot build event " + event.getName() + ": " + e, Log.ERROR);
            return;
        }
        // Only the finished string crosses to the sender thread.
        sender.execute(() -> post(body));
    }

    private void post(String body) {
        String base = System.getProperty("zentatix.serverside.url", DEFAULT_URL);
        // Uri.Builder appends "events" as a path segment and encodes the query values. For siteId
        // 42 the query reads tc_s=42 followed by the token parameter.
        String url = Uri.parse(base).buildUpon().appendPath("events")
                .appendQueryParameter("tc_s", String.valueOf(siteId))
                .appendQueryParameter("token", sourceKey).build().toString();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode waits for the answer. Any status, 4xx and 5xx included, is only
            // logged at DEBUG.
            int status = connection.getResponseCode();
            connection.disconnect();
            TCLogger.getInstance().logMessage("server-side event sent (" + status + "): " + body, Log.DEBUG);
        } catch (Exception e) {
            TCLogger.getInstance().logMessage("cannot send server-side event: " + e, Log.ERROR);
        }
    }
}
