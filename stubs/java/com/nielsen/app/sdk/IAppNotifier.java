/* Stand-in for the Nielsen App SDK's IAppNotifier (no registry serves that SDK): the SDK's events to the app. */
package com.nielsen.app.sdk;

public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}
