package fr.tf1.player.api.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.feature.CustomDeviceModel

object DeviceTypeUtil {
    fun isTv(context: Context): Boolean =
        (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION

    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /**
     * The device name sent to the servers.
     */
    fun create(deviceType: DeviceType): String = "android" + deviceType.value.replaceFirstChar { it.uppercase() }

    /**
     * The custom model when the host gives one, else the name from the device type.
     */
    fun computeDeviceType(customDeviceModel: CustomDeviceModel?, deviceType: DeviceType): String =
        customDeviceModel?.model?.takeIf { it.isNotBlank() } ?: create(deviceType)
}
