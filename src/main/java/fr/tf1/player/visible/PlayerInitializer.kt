package fr.tf1.player.visible

import android.content.Context
import fr.tf1.player.api.accessibility.AccessibilityManager
import fr.tf1.player.api.environment.DeviceInformation
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.util.CoroutineDispatchers
import fr.tf1.player.api.util.PlayerInfoUtils
import fr.tf1.player.remoteconf.RemoteConfManager

/**
 * Sets the player SDK up for the host's environment; call it before [PlayerFactory].
 */
object PlayerInitializer {
    internal lateinit var environment: Environment
        private set

    /**
     * Loads the remote conf kept on the device (or the bundled one) and fetches a new one in the
     * background, for the players made next; follows the device's accessibility state for the
     * skins' controls.
     */
    fun init(context: Context, environment: Environment) {
        this.environment = environment
        val appContext = context.applicationContext
        RemoteConfManager.init(appContext, environment, PlayerInfoUtils.getPlayerVersion(), DeviceInformation(appContext).deviceType, CoroutineDispatchers())
        RemoteConfManager.fetchAsyncNewRemoteConf(appContext, null)
        AccessibilityManager.listenForAccessibility(appContext)
    }
}
