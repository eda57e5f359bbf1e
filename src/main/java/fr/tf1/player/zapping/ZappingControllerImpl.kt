/*
 * Fetches zapping categories and channels through ZappingApiClient and keeps them current in two
 * ways. On TV, updateZappingDataForTV schedules a DeferredTask before the current item's
 * now.endAt. That task refetches, passes the data to the caller and then calls
 * updateZappingDataForTV again; currentItem, interval and deferredQuery are shared across these
 * runs. On mobile, updateZappingDataForMobile caches the channel list and only sends a request
 * when nothing is cached or the cache is older than UPDATE_INTERVAL. Both paths go through
 * fetchChannels, which raises streamItemTotal to the total the server reports.
 */
package fr.tf1.player.zapping

import android.os.SystemClock
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.extensions.getStackTraceString
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.remote_conf.ZappingConf
import fr.tf1.player.api.util.DeferredTask
import fr.tf1.player.api.util.DeferredTaskFactory
import fr.tf1.player.api.zapping.CategoriesResponse
import fr.tf1.player.api.zapping.ChannelsResponse
import fr.tf1.player.api.zapping.Zapping
import fr.tf1.player.api.zapping.ZappingData
import fr.tf1.player.util.DateParser
import kotlin.math.abs
import kotlin.random.Random

class ZappingControllerImpl(
    val environment: Environment,
    val deviceType: DeviceType
) : ZappingController {
    private val zappingFetcher = ZappingApiClient(environment, deviceType)
    /**
     * Item limit sent with each channel request; it starts at DEFAULT_LIMIT and is only ever
     * raised, by fetchChannels.
     */
    private var streamItemTotal: Int = DEFAULT_LIMIT

    // Delay in ms before the next TV refresh
    private var interval = 0L


    // TV ---
    private var currentItem: Zapping? = null
    /**
     * Pending TV refresh; stop() clears it at the start of every updateZappingDataForTV call
     * before a new one is created.
     */
    private var deferredQuery: DeferredTask? = null

    override fun setCurrentItem(item: Zapping) {
        currentItem = item
    }

    override fun stop() {
        deferredQuery?.stop()
        deferredQuery = null
        isStarted = false
    }

    /**
     * Set to true once updateZappingDataForTV passes the mediaId check, and reset only by stop().
     */
    override var isStarted = false
    // --- TV

    // MOBILE ---
    private var fetchedChannels: List<Zapping>? = null
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not affect how old the cache
     * looks.
     */
    private var lastSentTimeMs = 0L

    fun shouldSendRequest(): Boolean {
        val currentTimeMs = SystemClock.elapsedRealtime()
        // A request is due when nothing is cached yet or more than 60 s have passed since the last
        // successful fetch.
        return fetchedChannels == null || currentTimeMs - lastSentTimeMs > UPDATE_INTERVAL
    }
    // --- MOBILE

    private fun getMatchingOffset(offset: Long?): Int? {
        // A null offset is passed through, so the request carries no offset index.
        if (offset == null) return null

        // find nearest value on match array
        var closestValue = OFFSET_MATCHING_ARRAY.asSequence().withIndex()
            .minByOrNull { abs(offset - it.value) }

        // Example: offset 700 gives distances 400, 100, 200 and so on, so index 1 (600) wins. On a
        // tie the first candidate is kept, so 450 gives 0, and anything above 3000 gives 9. The
        // index, not the matched value, is returned.
        var closestIndex = 0
        closestValue?.let { closestIndex = it.index }

        return closestIndex
    }

    private suspend fun fetchCategories(): CategoriesResponse {
        return zappingFetcher.fetchCategories(
            GRAPHQL_CATEGORIES_REQ_ID
        )
    }

    /**
     * True only when the server reports more items than the current limit.
     */
    private fun shouldSendNewRequest(totalItems: Int): Boolean = (totalItems - streamItemTotal > 0)

    /**
     * Trigger a new request if there are more items to fetch
     */
    override suspend fun fetchChannels(offset: Long?, channelTypes: List<String>): ChannelsResponse {
        val currentQueryVariableOffset = getMatchingOffset(offset)
        val channelsResponse = zappingFetcher
            .fetchChannels(
                GRAPHQL_CHANNELS_REQ_ID,
                streamItemTotal,
                currentQueryVariableOffset,
                channelTypes
            )

        // check if zappingData contain more items
        val totalItemsToFetch = channelsResponse.data.next.total

        // Example: with a limit of 10 and a reported total of 25, a second request asks for 25
        // items, and 25 stays the limit for later calls. A total of 10 or less returns the first
        // response unchanged.
        if (shouldSendNewRequest(totalItemsToFetch)) {
            streamItemTotal = totalItemsToFetch
            return zappingFetcher
                .fetchChannels(
                    GRAPHQL_CHANNELS_REQ_ID,
                    totalItemsToFetch,
                    currentQueryVariableOffset,
                    channelTypes
                )
        } else {
            return channelsResponse
        }
    }

    override suspend fun fetchZappingData(
        offset: Long?,
        zappingConf: ZappingConf
    ): ZappingData {
        // Categories are fetched before channels, and an exception from either call propagates to
        // the caller.
        val catResponse = fetchCategories()
        val channelsResponse = fetchChannels(
            offset,
            zappingConf.types.parseChannelTypes()
        )

        return ZappingDataManager.prepareZappingData(catResponse, channelsResponse, zappingConf)
    }

    /**
     * TV
     * Each time a zapping is finished, we request the new data to continue updating the list
     */
    override suspend fun updateZappingDataForTV(
        progressMs: Long?,
        offset: Long?,
        mediaId: String,
        zappingConf: ZappingConf,
        update: suspend (ZappingData) -> Unit
    ) {
        stop()
        // This mediaId gets no TV refresh; stop() has already dropped any pending one.
        if (mediaId == "L_LCI") {
            return
        }

        isStarted = true
        // Scheduling needs both a current item and a parseable endAt; otherwise the method returns
        // without scheduling.
        val zapping = currentItem ?: return

        val endTime: Long? = DateParser.parseIso8601(zapping.now.endAt)?.time

        val startTime: Long? = DateParser.parseIso8601(zapping.now.startAt)?.time

        if (endTime == null) {
            return
        }

        // The reference time is the given progress if present, else the item's startAt, else the
        // wall clock.
        val currentTime = progressMs
            ?: startTime
            ?: System.currentTimeMillis()

        // first random interval check
        var delayToEndTime = endTime - currentTime - (RANDOM_START_UPDATE * 1000L)
        // Example: 30 minutes before endAt with RANDOM_START_UPDATE of 60 gives 1,800,000 − 60,000
        // = 1,740,000 ms. A negative result is clamped to 0.
        delayToEndTime =
            delayToEndTime.takeIf { it >= 0L } ?: 0L

        // Only the first scheduling takes the computed delay here; after that, interval is set
        // inside the task according to what the refetch found.
        if (interval == 0L) {
            interval = delayToEndTime
        }

        deferredQuery = DeferredTaskFactory.createDeferredTask(
            {
                val newZappingData = fetchZappingData(offset, zappingConf)
                // Finds the channel whose current stream matches mediaId; if none matches, the
                // data is still reported but nothing is rescheduled.
                val newZapping = newZappingData.channels.find {
                    it.now.streamId == ZappingDataManager.getStreamIdFromMediaId(mediaId)
                }

                // update UI
                update(newZappingData)

                // The same startAt means the item has not changed yet, so the next retry is after
                // 60 s. Otherwise the new item is adopted and the delay computed in this call is
                // reused.
                newZapping?.let { newItem ->
                    if (currentItem?.now?.startAt == newItem.now.startAt) {
                        interval = UPDATE_INTERVAL
                    } else {
                        // emission changed
                        currentItem = newItem
                        interval = delayToEndTime
                    }
                    // Passes progressMs as null, so the next delay is measured from the item's
                    // startAt.
                    updateZappingDataForTV(
                        null,
                        offset,
                        mediaId,
                        zappingConf,
                        update
                    )
                }
            },
            interval
        )
        deferredQuery?.start()

    }

    /**
     * MOBILE
     * Refreshes the channel list, reusing the cached one when the last request is less than a minute old.
     */
    override suspend fun updateZappingDataForMobile(
        offset: Long?,
        update: (List<Zapping>?) -> Unit,
        onError: ((Exception) -> Unit)?,
        zappingConf: ZappingConf
    ) {
        // Within a minute of the last successful request, the cached list is returned.
        if (!shouldSendRequest()) {
            update(fetchedChannels)
            return
        }
        try {
            val channelsResponse = fetchChannels(
                offset,
                zappingConf.types.parseChannelTypes()
            )
            // update cache
            fetchedChannels = ZappingDataManager.toZapping(channelsResponse)
            // The timestamp and cache change only on success, so after a failure the old cache is
            // kept and the next call tries again.
            lastSentTimeMs = SystemClock.elapsedRealtime()

            update(fetchedChannels)
        } catch (e: Exception) {
            PlayerLogger.e("Could not fetchChannels: ${e.getStackTraceString()}")
            onError?.invoke(e)
        }
    }


    companion object {
        /**
         * Serves as the mobile cache lifetime and as the TV retry delay when the current item has
         * not changed.
         */
        private const val UPDATE_INTERVAL: Long = 60_000
        private const val DEFAULT_LIMIT = 10
        /**
         * Candidate offsets; getMatchingOffset returns the index of the nearest one.
         */
        private val OFFSET_MATCHING_ARRAY = listOf<Long>(
            300,
            600,
            900,
            1200,
            1500,
            1800,
            2100,
            2400,
            2700,
            3000
        )

        /**
         * Passed as the id query parameter of the categories request and of the channels request.
         */
        private const val GRAPHQL_CATEGORIES_REQ_ID = "e30f902d6f897aab40ee6ad0f6bda596fac80933"
        private const val GRAPHQL_CHANNELS_REQ_ID = "25ba3223f8790fc426e539f5976a7918244b9385"


        // Random number of seconds removed from the delay before the next TV refresh
        private val RANDOM_START_UPDATE = Random.nextInt(0, 180)

        fun newInstance(environment: Environment, deviceType: DeviceType): ZappingController {
            return ZappingControllerImpl(
                environment,
                deviceType
            )

        }

        /**
         * Removes quotes and spaces, then splits on commas; for example, the text "a", "b" becomes
         * [a, b].
         */
        private fun String.parseChannelTypes(): List<String> {
            return this.replace("\"", "").replace(" ", "").split(",")
        }
    }
}
