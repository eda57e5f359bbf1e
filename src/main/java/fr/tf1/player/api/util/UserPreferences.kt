package fr.tf1.player.api.util

import android.content.Context

/**
 * The player's settings kept on the device.
 */
object UserPreferences {
    private const val FILE = "tf1_player_preferences"

    private fun prefs(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * Null when nothing is stored under the key.
     */
    fun readInt(context: Context, key: String, default: Int): Int? =
        prefs(context).takeIf { it.contains(key) }?.getInt(key, default)

    fun writeInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    /**
     * The map stored under the key as "name=value" lines; empty when none is stored.
     */
    fun readMap(context: Context, key: String): Map<String, String> =
        prefs(context).getStringSet(key, null).orEmpty()
            .mapNotNull { entry -> entry.split("=", limit = 2).takeIf { it.size == 2 }?.let { it[0] to it[1] } }
            .toMap()
}
