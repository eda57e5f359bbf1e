// Stand-in for com.google.android.gms:play-services-cast-framework (ExpandedControllerActivity); see
// CastContext. The screen of the current session's remote player: a toolbar with the media's title, a
// cover image, the position text, a seek bar, four button slots and a play/pause toggle. Its views take
// the ids the served library's layout gives them (toolbar, background_image_view, start_text,
// cast_seek_bar, button_play_pause_toggle), looked up in the app's resources. It closes when the session ends.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.UIMediaController;

public class ExpandedControllerActivity extends AppCompatActivity {
    private final ImageView[] buttons = new ImageView[4];
    private SessionManager sessionManager;
    private UIMediaController uiMediaController;
    private Toolbar toolbar;
    private RemoteMediaClient client;

    private final RemoteMediaClient.Callback titleCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            showTitle();
        }
    };

    private final SessionManagerListener<CastSession> closer = new SessionManagerListener<CastSession>() {
        @Override public void onSessionStarting(CastSession session) { }
        @Override public void onSessionStarted(CastSession session, String sessionId) { }
        @Override public void onSessionStartFailed(CastSession session, int error) { }
        @Override public void onSessionEnding(CastSession session) { }
        @Override public void onSessionEnded(CastSession session, int error) { finish(); }
        @Override public void onSessionResuming(CastSession session, String sessionId) { }
        @Override public void onSessionResumed(CastSession session, boolean wasSuspended) { }
        @Override public void onSessionResumeFailed(CastSession session, int error) { }
        @Override public void onSessionSuspended(CastSession session, int reason) { }
    };

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = CastContext.getSharedInstance(this).getSessionManager();
        uiMediaController = new UIMediaController(sessionManager);
        // Built in code rather than from the library's layout; the seek bar, position text and
        // cover image are never updated from the remote player, as the library's are.
        RelativeLayout root = new RelativeLayout(this);
        toolbar = new Toolbar(this);
        toolbar.setId(id("toolbar"));
        root.addView(toolbar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView cover = new ImageView(this);
        cover.setId(id("background_image_view"));
        root.addView(cover, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout controls = new LinearLayout(this);
        controls.setOrientation(LinearLayout.VERTICAL);
        TextView startText = new TextView(this);
        startText.setId(id("start_text"));
        controls.addView(startText);
        CastSeekBar seekBar = new CastSeekBar(this);
        seekBar.setId(id("cast_seek_bar"));
        controls.addView(seekBar);
        LinearLayout bar = new LinearLayout(this);
        // The four slots get no action, where the library fills them with default controls.
        for (int i = 0; i < 4; i++) {
            buttons[i] = new ImageView(this);
        }
        ImageButton playPause = new ImageButton(this);
        // Nothing binds the toggle to the remote player, so a click does nothing, unlike the
        // library's toggle.
        playPause.setId(id("button_play_pause_toggle"));
        bar.addView(buttons[0]);
        bar.addView(buttons[1]);
        bar.addView(playPause);
        bar.addView(buttons[2]);
        bar.addView(buttons[3]);
        controls.addView(bar);
        RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(controls, bottom);
        setContentView(root);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        sessionManager.addSessionManagerListener(closer, CastSession.class);
        CastSession session = sessionManager.getCurrentCastSession();
        client = session == null ? null : session.getRemoteMediaClient();
        if (client == null) {
            finish();
            return;
        }
        client.registerCallback(titleCallback);
        showTitle();
    }

    private void showTitle() {
        MediaInfo info = client.getMediaInfo();
        MediaMetadata metadata = info == null ? null : info.getMetadata();
        setTitle(metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE));
    }

    /** The screen's views are all there: a view of the screen is found, never null. */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        // Only the annotation is new; Activity's lookup still gives null for an id the screen
        // lacks.
        return super.findViewById(id);
    }

    /** The button of slot 0 to 3, left to right, the play/pause toggle set apart. */
    public final ImageView getButtonImageViewAt(int slotIndex) {
        return buttons[slotIndex];
    }

    public UIMediaController getUIMediaController() {
        return uiMediaController;
    }

    @Override
    protected void onDestroy() {
        sessionManager.removeSessionManagerListener(closer, CastSession.class);
        if (client != null) {
            client.unregisterCallback(titleCallback);
        }
        super.onDestroy();
    }
}
