package fr.tf1.player.remoteconf

import android.content.Context
import fr.tf1.player.R
import fr.tf1.player.api.util.UserPreferences

/**
 * Contains all overridden parameters for Remote Conf.
 *
 *
 * Parameters are stored per device as [UserPreferences].
 *
 * Values are encoded as *(parameter name, parameter value)* [Map].
 *
 */
object RemoteConfOverrides {

    /**
     * Reads the overridden remote conf parameters.
     *
     * Values are provided as the map of *(parameter name, parameter value)*.
     *
     * @param context Android [Context] needed to read the stored preferences
     * @return Map of all overridden parameters
     */
    fun readOverriddenParams(context: Context): Map<String, String> = UserPreferences.readMap(
        context,
        context.getString(R.string.remote_conf_overridden_params)
    ) // Get previous overridden params
}
