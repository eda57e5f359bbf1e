/*
 * Stand-in for the Nielsen App SDK's AppSdk (no registry serves that SDK). It measures nothing and sends
 * nothing: it keeps the config it was made with and, in order, every call it is handed (play with its
 * channel info, loadMetadata, setPlayheadPosition, stop, end), so a run or a test can show them.
 * Every instance made is kept in instances, the latest last.
 */
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppSdk {
    public static final List<AppSdk> instances = new CopyOnWriteArrayList<>();

    public final JSONObject config;
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        this.config = config;
        instances.add(this);
    }

    public void play(JSONObject channelInfo) {
        calls.add("play " + channelInfo);
    }

    public void loadMetadata(JSONObject contentMetadata) {
        calls.add("loadMetadata " + contentMetadata);
    }

    public void setPlayheadPosition(long position) {
        calls.add("setPlayheadPosition " + position);
    }

    public void stop() {
        calls.add("stop");
    }

    public void end() {
        calls.add("end");
    }

    @Override
    public String toString() {
        return "AppSdk " + config + " " + calls;
    }
}
