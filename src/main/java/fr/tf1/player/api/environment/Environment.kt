/*
 * Groups the host app, API environment, device model, app version and distributor, defaulting to
 * production with no custom model.
 */
package fr.tf1.player.api.environment

import fr.tf1.player.api.feature.CustomDeviceModel

data class Environment(
    val hostApp: HostApp = HostApp.MYTF1,
    val apiEnvironment: ApiEnvironment = ApiEnvironment.PROD,
    val customDeviceModel: CustomDeviceModel? = null,
    val hostAppVersion: String = "unknown",
    val distributor: Distributor = Distributor.NONE
)
