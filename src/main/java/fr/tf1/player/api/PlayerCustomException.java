/*
 * Carries a PlayerError, whose text is also the exception message, together with a critical flag
 * and optional QoS data that callers set after construction.
 */
package fr.tf1.player.api;

import fr.tf1.player.api.feature.QosConfig;

/**
 * A player error thrown by the SDK's own code; critical errors stop the playback.
 */
public class PlayerCustomException extends Exception {

    private final PlayerError playerError;
    /**
     * False until setCritical(true) is called.
     */
    private boolean critical;
    /**
     * Null until setExtraData is called.
     */
    private QosConfig extraData;

    public PlayerCustomException(PlayerError playerError) {
        super(playerError.toString());
        this.playerError = playerError;
    }

    public PlayerError getPlayerError() {
        return playerError;
    }

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public QosConfig getExtraData() {
        return extraData;
    }

    public void setExtraData(QosConfig extraData) {
        this.extraData = extraData;
    }
}
