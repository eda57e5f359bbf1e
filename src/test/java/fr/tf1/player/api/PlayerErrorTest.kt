/*
 * Checks PlayerError.getPlayerError, which maps a fetcher id, a category and a message to a
 * PlayerError wrapped in that fetcher's error. An HTTP code or a Media3 playback exception can
 * also be given. Each test calls the companion function directly and compares by value, so
 * expected results are built as nested constructors. The three tests cover a message lookup, the
 * precedence of an HTTP code together with a message table that differs per fetcher, and how a
 * failed runtime check splits on the DRM flag.
 */
package fr.tf1.player.api

import androidx.media3.exoplayer.ExoPlaybackException
import fr.tf1.player.api.PlayerError.Companion.CATEGORY_BUSINESS
import fr.tf1.player.api.PlayerError.Companion.CATEGORY_UNKNOWN
import fr.tf1.player.api.PlayerError.Companion.FETCHER_ID_MEDIAINFO
import fr.tf1.player.api.PlayerError.Companion.FETCHER_ID_MEDIAINFOCOMBO
import fr.tf1.player.api.PlayerError.Companion.FETCHER_ID_VIDEO_PLAYER
import fr.tf1.player.api.PlayerError.Companion.getPlayerError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerErrorTest {

    @Test
    fun `a service id and a message give the error of the table`() {
        // The combo fetcher, the business category and GEOBLOCKED resolve to a geolocation error
        // wrapped in MEDIAINFOCOMBO_ERROR.
        val error = getPlayerError(FETCHER_ID_MEDIAINFOCOMBO, CATEGORY_BUSINESS, "GEOBLOCKED")

        assertEquals(PlayerError.MEDIAINFOCOMBO_ERROR(PlayerError.GEOLOCATION_ERROR()), error)
        // The wrapper exposes the inner error's code, category and message. The category comes out
        // as the message passed in, GEOBLOCKED, not as CATEGORY_BUSINESS.
        assertEquals(14, error.errorCode)
        assertEquals("GEOBLOCKED", error.errorCategory)
        assertEquals("Ce contenu n'est pas disponible dans votre pays", error.errorMessage)
    }

    @Test
    fun `an http code wins over the message, and the media info service knows fewer messages`() {
        // When httpCode is set, a network error carrying that code comes back, even though
        // GEOBLOCKED alone would match a message.
        assertEquals(
            PlayerError.MEDIAINFO_ERROR(PlayerError.NETWORK_ERROR("403")),
            getPlayerError(FETCHER_ID_MEDIAINFO, CATEGORY_BUSINESS, "GEOBLOCKED", httpCode = "403")
        )
        // The media info fetcher has no entry for DELETED, so the result falls back to
        // UNKNOWN_ERROR with no exception.
        assertEquals(
            PlayerError.MEDIAINFO_ERROR(PlayerError.UNKNOWN_ERROR()),
            getPlayerError(FETCHER_ID_MEDIAINFO, CATEGORY_BUSINESS, "DELETED")
        )
    }

    @Test
    fun `a failed runtime check of the player is a drm or an api level error`() {
        // createForUnexpected takes a Media3 error code: 1004 is the failed-runtime-check code and
        // 1000 the unspecified one.
        val check = ExoPlaybackException.createForUnexpected(RuntimeException(), 1004)
        val other = ExoPlaybackException.createForUnexpected(RuntimeException(), 1000)

        // With isDrmProtected true, the failed runtime check becomes DRM_NOT_SUPPORTED_ERROR,
        // which keeps the exception.
        assertEquals(
            PlayerError.VIDEO_ERROR(PlayerError.DRM_NOT_SUPPORTED_ERROR(check)),
            getPlayerError(FETCHER_ID_VIDEO_PLAYER, CATEGORY_UNKNOWN, null, exception = check, isDrmProtected = true)
        )
        // Without the DRM flag, the same exception becomes an API level error.
        assertEquals(
            PlayerError.VIDEO_ERROR(PlayerError.API_LEVEL_NOT_COMPLY_ERROR(check)),
            getPlayerError(FETCHER_ID_VIDEO_PLAYER, CATEGORY_UNKNOWN, null, exception = check)
        )
        // Any other code stays an unknown error, whatever the DRM flag says.
        assertEquals(
            PlayerError.VIDEO_ERROR(PlayerError.UNKNOWN_ERROR(other)),
            getPlayerError(FETCHER_ID_VIDEO_PLAYER, CATEGORY_UNKNOWN, null, exception = other, isDrmProtected = true)
        )
    }
}
