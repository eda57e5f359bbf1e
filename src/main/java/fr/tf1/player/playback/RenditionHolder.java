/*
 * Holds one mutable VideoRendition reference, null until setRendition is called; getRendition
 * returns whatever was last stored.
 */
package fr.tf1.player.playback;

import fr.tf1.player.api.model.VideoRendition;

public final class RenditionHolder {
    private VideoRendition rendition;

    public final VideoRendition getRendition() {
        return this.rendition;
    }

    public final void setRendition(VideoRendition videoRendition) {
        this.rendition = videoRendition;
    }
}
