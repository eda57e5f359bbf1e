/*
 * Loads a preview for a URL as a Kotlin suspending call that may throw PlayerCustomException.
 */
package fr.tf1.player.previewseek;

import fr.tf1.player.api.PlayerCustomException;

import kotlin.coroutines.Continuation;

public interface PreviewSeekSource {
    Object fetchPreview(String url, Continuation continuation) throws PlayerCustomException;
}
