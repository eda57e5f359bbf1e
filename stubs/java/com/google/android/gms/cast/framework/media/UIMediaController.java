// Stand-in for com.google.android.gms:play-services-cast-framework (UIMediaController); see CastContext.
package com.google.android.gms.cast.framework.media;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.cast.framework.SessionManager;

/** Binds views to the remote player of the current session: clicks act on it, images follow it. */
public class UIMediaController {
    private final SessionManager sessionManager;

    /**
     * Built from the session manager, where the library's UIMediaController is built from an
     * Activity.
     */
    public UIMediaController(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    private RemoteMediaClient client() {
        return sessionManager.getCurrentCastSession() == null ? null
                : sessionManager.getCurrentCastSession().getRemoteMediaClient();
    }

    public void bindViewToRewind(View view, long skipStepMs) {
        view.setOnClickListener(v -> {
            RemoteMediaClient client = client();
            if (client != null) {
                client.seek(client.getApproximateStreamPosition() - skipStepMs);
            }
        });
    }

    public void bindViewToForward(View view, long skipStepMs) {
        view.setOnClickListener(v -> {
            RemoteMediaClient client = client();
            if (client != null) {
                client.seek(client.getApproximateStreamPosition() + skipStepMs);
            }
        });
    }

    /** A click toggles the remote playback; the image shows pause while it plays, play otherwise. */
    public void bindImageViewToPlayPauseToggle(ImageView view, Drawable playDrawable, Drawable pauseDrawable,
                                               Drawable stopDrawable, View loadingIndicator, boolean hideWhenNotActive) {
        // With no session at bind time nothing is bound, and a later session does not bind it as
        // in the library; stopDrawable, loadingIndicator and hideWhenNotActive have no effect.
        RemoteMediaClient client = client();
        if (client == null) {
            return;
        }
        Runnable update = () -> view.setImageDrawable(client.isPlaying() ? pauseDrawable : playDrawable);
        client.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                update.run();
            }
        });
        view.setOnClickListener(v -> client.togglePlayback());
        update.run();
    }
}
