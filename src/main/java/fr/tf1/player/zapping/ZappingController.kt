/*
 * Contract for loading zapping channels and keeping them fresh. It covers a one-off fetch of
 * categories with channels and a self-rescheduling refresh for TV that is timed from the current
 * item. It also covers a cached refresh for mobile that reports through callbacks. stop() ends the
 * TV refresh.
 */
package fr.tf1.player.zapping

import fr.tf1.player.api.PlayerCustomException
import fr.tf1.player.api.remote_conf.ZappingConf
import fr.tf1.player.api.zapping.ChannelsResponse
import fr.tf1.player.api.zapping.Zapping
import fr.tf1.player.api.zapping.ZappingData
import java.io.IOException

interface ZappingController {
    val isStarted: Boolean

    @Throws(PlayerCustomException::class)
    suspend fun fetchZappingData(offset: Long?, zappingConf: ZappingConf): ZappingData
    suspend fun updateZappingDataForTV(
        progressMs: Long?,
        offset: Long?,
        mediaId: String,
        zappingConf: ZappingConf,
        update: suspend (newZappingData: ZappingData) -> Unit,
    )

    suspend fun updateZappingDataForMobile(
        offset: Long?,
        update: (List<Zapping>?) -> Unit,
        onError: ((Exception) -> Unit)?,
        zappingConf: ZappingConf,
    )

    @Throws(IOException::class)
    suspend fun fetchChannels(offset: Long?, channelTypes: List<String>): ChannelsResponse
    /**
     * Must be called before updateZappingDataForTV, which schedules nothing without a current
     * item.
     */
    fun setCurrentItem(item: Zapping)
    fun stop()
}
