/*
 * Turns zapping GraphQL responses into the player's zapping model. toZapping converts the now,
 * next and tonight lists into ZappingItem values through liveToZappingList, then pairs them by
 * stream id. prepareZappingData builds the category list from the zapping conf and gives each
 * channel the index of the category its current program belongs to. getStreamIdFromMediaId maps
 * media-info stream ids to their GraphQL form. isPlaybackAuthorized gates MAX-only items on the
 * pass status from JWTToken. The object keeps no mutable state.
 */
package fr.tf1.player.zapping

import fr.tf1.player.api.remote_conf.ZappingConf
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.api.source.CSA
import fr.tf1.player.api.util.TimeFormatterUtil
import fr.tf1.player.api.zapping.CategoriesResponse
import fr.tf1.player.api.zapping.Category
import fr.tf1.player.api.zapping.ChannelsResponse
import fr.tf1.player.api.zapping.Live
import fr.tf1.player.api.zapping.Zapping
import fr.tf1.player.api.zapping.ZappingData
import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.api.zapping.ZappingProgramType
import fr.tf1.player.util.DateParser
import fr.tf1.player.zapping.model.ZappingChannelType

internal object ZappingDataManager {
    private const val LCI_DEFAULT_VALUE: Int = 1
    private const val PROGRAM_NAME_LCI: String = "LCI en direct"
    private const val LIVE_CATEGORY_INDEX: Int = 0
    private const val TFX_STREAM_ID_MEDIAINFO: String = "L_NT1"
    private const val TFX_STREAM_ID_GRAPHQL: String = "L_TFX"
    private const val L_FAST_PREFIX_MEDIAINFO: String = "L_FAST_"
    private const val L_FAST_PREFIX_GRAPHQL: String = "L_FAST_v2l-"
    private const val TF1_SERIE_FILM_STREAM_ID_GRAPHQL: String = "L_TF1-SERIES-FILMS"
    private const val TF1_SERIE_FILM_STREAM_ID_MEDIAINFO: String = "L_HD1"
    const val LCI_STREAM_ID: String = "L_LCI"

    /**
     * Examples: "L_HD1" becomes "L_TF1-SERIES-FILMS", "L_NT1" becomes "L_TFX" and "L_FAST_abc"
     * becomes "L_FAST_v2l-abc". Any other id is returned unchanged.
     */
    fun getStreamIdFromMediaId(id: String): String {
        return when {
            id == TF1_SERIE_FILM_STREAM_ID_MEDIAINFO -> TF1_SERIE_FILM_STREAM_ID_GRAPHQL
            id == TFX_STREAM_ID_MEDIAINFO -> TFX_STREAM_ID_GRAPHQL
            // Ids already in GraphQL form are skipped because "L_FAST_v2l-abc" also starts with
            // "L_FAST_". Without that check it would become "L_FAST_v2l-v2l-abc".
            !id.startsWith(L_FAST_PREFIX_GRAPHQL) && id.startsWith(L_FAST_PREFIX_MEDIAINFO) -> {
                id.replace(L_FAST_PREFIX_MEDIAINFO, L_FAST_PREFIX_GRAPHQL)
            }
            else -> {
                id
            }
        }
    }

    private fun liveToZappingList(live: Live): List<ZappingItem> {
        return live.items.map {
            val startAt = DateParser.parseIso8601InUTC(it.startAt)
            val endAt = DateParser.parseIso8601InUTC(it.endAt)
            val currentTime = DateParser.newDate().time
            // Values are millisecond differences cast to Int. For a 20:00–21:00 slot read at
            // 20:30, duration is 3,600,000 and progress is 1,800,000.
            var duration = (endAt!!.time - startAt!!.time).toInt()
            var progress = (currentTime - startAt.time).toInt()
            val schedule =
                "${TimeFormatterUtil.getTime(startAt, true)} - ${TimeFormatterUtil.getTime(endAt, true)}"

            val streamId = it.streamId
            var serieLabel = ""
            var epgTitle = ""
            // LCI_STREAM_ID items get fixed labels, and progress and duration both equal 1 instead
            // of schedule-based values.
            if (it.streamId == LCI_STREAM_ID) {
                serieLabel = PROGRAM_NAME_LCI
                epgTitle = PROGRAM_NAME_LCI
                progress = LCI_DEFAULT_VALUE
                duration = LCI_DEFAULT_VALUE
            } else {
                serieLabel = it?.decoration?.programLabel ?: ""
                epgTitle = it?.decoration?.label ?: ""
            }
            // Each assignment overwrites the last, so this holds the last URL over all channel
            // images and scales.
            var channelLogo: String? = ""
            it.channel?.decoration?.images?.forEach { image ->
                image.sourcesWithScales.forEach { channelLogo = it.url }
            }
            // logo is read before channelLogo is reset below, so L_FAST items keep the channel
            // image URL. Other items use the first scale of their first small image.
            val logo =
                if (!it.streamId.startsWith("L_FAST")) it.decoration?.smallImages?.first()?.sourcesWithScales?.first()?.url ?: "" else channelLogo
            var programImage = ""
            if (!it.streamId.startsWith("L_FAST")) {
                programImage = it.decoration.smallImages[1].sourcesWithScales.first().url.orEmpty()
            }

            // channelLogo is reassigned to the last URL among the item's own small images, and
            // that value is passed to ZappingItem.
            channelLogo = ""
            it.decoration.smallImages.forEach { image ->
                image.sourcesWithScales.forEach { channelLogo = it.url }
            }
            val logoBackgroundUrl = it.program?.decoration?.images?.first()?.sourcesWithScales?.first()?.url ?: ""
            // logoNext is the first scale of the last small image.
            var logoNext =  it.decoration.smallImages.last().sourcesWithScales.first().url
            var programUrlImage = ""
            var programUrlImageBackground = ""
            // Big images are read only when present. The first gives the program image and the
            // second its background.
            if (it.decoration.bigImages.isNotEmpty()) {
                programUrlImage = it.decoration.bigImages.first().sourcesWithScales.first().url ?: ""
                programUrlImageBackground = it.decoration.bigImages[1].sourcesWithScales.first().url ?: ""
            }
            val description = it.decoration.description
            val type = ZappingProgramType.from(it.channel.type)
            // L_FAST items keep their channel's category. Every other item gets "Chaînes TV", the
            // label prepareZappingData inserts.
            val category = if (streamId.startsWith("L_FAST")) it.channel.category else Category("Chaînes TV")
            // True only when the rights are exactly ["MAX"]. For example, ["MAX", "FREE"] gives
            // false.
            val isMaxOnly = it.rights.contains("MAX") && it.rights.size == 1
            val requiresPass = it.authEnabled
            ZappingItem(
                serieLabel,
                epgTitle,
                logoBackgroundUrl,
                description,
                type,
                progress,
                duration,
                it.channel.label,
                schedule,
                logo.orEmpty(),
                programImage,
                programUrlImage,
                programUrlImageBackground,
                channelLogo.orEmpty(),
                streamId,
                category,
                isMaxOnly,
                requiresPass,
                it.startAt,
                it.endAt,
                CSA.getByString(it.rating),
                logoNext
            )

        }
    }

    /**
     * Playback is refused only when all three hold: the item is MAX-only, its authEnabled flag is
     * set, and JWTToken reports no pass user.
     */
    fun isPlaybackAuthorized(zappingItem: ZappingItem): Boolean {
        return !(zappingItem.isMaxOnly && zappingItem.authEnabled && !JWTToken.isPassUser())
    }

    /**
     * Builds the zapping categories and the zapping channels, indexed by category,
     * from the fetched responses and the zapping conf
     */
    fun prepareZappingData(fetchedCategories: CategoriesResponse, fetchedChannels: ChannelsResponse,
zappingConf: ZappingConf): ZappingData {
        val zappingCategories = mutableListOf<Category>()
        val zappingList = mutableListOf<Zapping>()

        // The DIGITAL type adds the thematic categories in response order.
        if (zappingConf.types.contains(ZappingChannelType.DIGITAL.value)) {
            fetchedCategories.data.thematics?.forEach {
                zappingCategories.add(it.category)
            }
        }

        // The TV type puts "Chaînes TV" at index 0, shifting the thematic indices by one. It is
        // skipped when a category with that label is already present.
        if (zappingConf.types.contains(ZappingChannelType.TV.value)) {
            if (zappingCategories.none { it.label == "Chaînes TV" })
                zappingCategories.add(LIVE_CATEGORY_INDEX, Category("Chaînes TV"))
        }


        val zappingChannels = toZapping(fetchedChannels)
        // Channels are matched with == on now.category. A channel matching no category is dropped.
        // The index is set before copy(), so each copy keeps the index of the category that
        // matched, and the list follows category order.
        zappingCategories.forEachIndexed { catIndex, category ->
            zappingChannels.forEach {
                if (it.now.category == category) {
                    it.zappingCategoryIndex = catIndex
                    zappingList.add(it.copy())
                }
            }
        }

        return ZappingData(
                zappingCategories,
                zappingList
        )
    }

    fun toZapping(channelsResponse: ChannelsResponse): List<Zapping> {

        val nowPrograms = liveToZappingList(channelsResponse.data.now)
        val nextPrograms = liveToZappingList(channelsResponse.data.next)
        // Tonight is null when the response has none, for example after fetchChannels tolerated a
        // tonight error.
        val tonightPrograms = channelsResponse.data.tonight?.let { liveToZappingList(it) }
        // The output follows the order of the now list. Next and tonight are matched by streamId,
        // and the first match wins.
        return nowPrograms.mapNotNull { nowZapping ->
            val tonightZapping = tonightPrograms?.find { it.streamId == nowZapping.streamId }
            val nextZapping = nextPrograms.find { it.streamId == nowZapping.streamId }
            // Channels without a matching 'next' program are left out
            if (nextZapping != null) {
                Zapping(nowZapping, nextZapping, tonightZapping)
            } else
                null
        }
    }
}
