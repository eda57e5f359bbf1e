package fr.tf1.player.api.security

import android.util.Base64
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The user's JWT, shared by every player; the listeners hear each new token.
 */
object JWTToken {
    val listeners = CopyOnWriteArraySet<OnTokenUpdateListener>()

    var token: String = ""
        set(value) {
            field = value
            listeners.forEach { it.onTokenUpdate(value) }
        }

    private val claims: JSONObject?
        get() = try {
            JSONObject(String(Base64.decode(token.split(".")[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
        } catch (e: Exception) {
            null
        }

    /**
     * The user the token was given to: its `sub` claim.
     */
    fun getUserId(): String? = claims?.optString("sub")?.takeIf { it.isNotEmpty() }

    /**
     * When the token expires (its `exp` claim), in ms; null without a readable token.
     */
    fun expiresAtMs(): Long? = claims?.optLong("exp", 0L)?.times(1000)

    /**
     * A token is valid while its `exp` claim is in the future.
     */
    fun isValidToken(): Boolean = expiresAtMs()?.let { it > System.currentTimeMillis() } ?: false

    /**
     * The signed-in user's level. Only the logged-out level is known to the player, so that is it.
     */
    val userPermission: Int
        get() = AuthLevel.LOGOUT.value
}
