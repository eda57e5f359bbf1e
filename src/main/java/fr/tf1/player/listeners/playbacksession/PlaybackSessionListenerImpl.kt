/*
 * Handles expiry of the playback session, but only while the content is paused. It first marks the
 * session inactive and clears the time-shift flag. An invalid JWT then leads to a token-expired
 * notification, an error dispatch and a state waiting for a token refresh. Any other expiry is
 * treated as a session timeout: listeners are told, an ERROR state is dispatched and the error is
 * reported with the playback info and current media.
 */
package fr.tf1.player.listeners.playbacksession

import fr.tf1.player.MainController
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.playbacksession.PlaybackSessionListener
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.managers.CommonManager
import fr.tf1.player.managers.ContentManager
import fr.tf1.player.managers.PlayerListenersManager
import fr.tf1.player.util.PlayerErrorReporter

class PlaybackSessionListenerImpl(
    private val contentManager: ContentManager,
    private val commonManager: CommonManager,
    private val errorLogger: PlayerErrorReporter,
    private val mainController: MainController,
    private val playerListenersManager: PlayerListenersManager,
) : PlaybackSessionListener {
    override fun onSessionExpired() {
        // In any other state the expiry is ignored and nothing changes.
        if (contentManager.content.state is PlayerState.PAUSED) {
            commonManager.playerController.setSessionActive(false)
            contentManager.content.isTimeShifted = false
            if (!JWTToken.isValidToken()) { //The session expiration is due to Invalid JWT
                playerListenersManager.notifyJwtTokenExpired()
                // The error is dispatched first, then a waiting state carrying a message for the
                // user.
                mainController.dispatchError(PlayerError.JWT_EXPIRED_TOKEN_ERROR())
                mainController.dispatchState(PlayerState.WAITING_JWT_REFRESH("Connexion en cours..."))
            } else {//the session expiration is not related to jwt expiration
                playerListenersManager.notifySessionExpired()
                mainController.dispatchState(PlayerState.ERROR(PlayerError.SESSION_TIMEOUT()))
                // Reported after the session was set inactive, so the playback info and media are
                // read in that state.
                errorLogger.reportPlayerError(
                    PlayerError.SESSION_TIMEOUT(),
                    commonManager.playerController.playbackInfo(), commonManager.playerController.currentMedia(),
                )
            }

        }
    }

}
