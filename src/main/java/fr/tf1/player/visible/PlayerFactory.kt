package fr.tf1.player.visible

import android.app.Activity
import android.content.Context
import fr.tf1.player.MainController
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.util.InternalPluginSet

/**
 * Makes the players, once [PlayerInitializer.init] has run.
 */
object PlayerFactory {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * Makes a player for the activity that shows it; call it on the main thread.
     */
    fun create(configuration: PlayerConfiguration, activity: Activity): Player {
        val pluginSet = configuration.pluginSet as? InternalPluginSet ?: InternalPluginSet(configuration.pluginSet)
        return MainController(context, activity, PlayerInitializer.environment, PlayerConfiguration(configuration.feature, pluginSet))
    }
}
