/*
 * Classifies the device as TV, tablet or phone from its Context, computing the result once on the
 * first read of deviceType, and offers a static check of Build.MODEL against two fixed model
 * strings.
 */
package fr.tf1.player.api.environment

import android.content.Context
import android.os.Build
import fr.tf1.player.api.util.DeviceTypeUtil

class DeviceInformation internal constructor(private val context: Context) {

    companion object {
        //////////////////////////////////////////////////
        // BBOX
        //////////////////////////////////////////////////
        private const val MODEL_BBOX_MIAMI = "BouygtelTV"
        private const val MODEL_BBOX_MIAMI_4K = "Bouygtel4K"

        fun isBboxMiami(): Boolean {
            return MODEL_BBOX_MIAMI == Build.MODEL || MODEL_BBOX_MIAMI_4K == Build.MODEL
        }
    }

    val deviceType: DeviceType by lazy {
        computeDeviceType()
    }

    private fun computeDeviceType(): DeviceType {
        // Checks run in order, so a device matching both TV and tablet reports TV; anything else
        // falls back to PHONE.
        return when {
            DeviceTypeUtil.isTv(context) -> DeviceType.TV
            DeviceTypeUtil.isTablet(context) -> DeviceType.TABLET
            else -> DeviceType.PHONE
        }
    }
}
