/*
 * Converts metrics requests to and from JSON with Gson adapters built once when the object is
 * initialised, and stamps each outgoing request with the A/B segment, session and video-play
 * identifiers, the current time and, for some event types, an event count. populateRequest reads
 * whatever segment setAbTestSegment stored last, so that call has to come first for the segment to
 * show up.
 */
package fr.tf1.player.qos.metrologie.model

import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import fr.tf1.player.api.metrics.MetricsRequest
import fr.tf1.player.api.util.TimeFormatterUtil
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

internal object MetricsRequestSerializer {
    private val requestAdapter: TypeAdapter<MetricsRequest>
    private val requestListAdapter: TypeAdapter<List<MetricsRequest>>

    // Event types for which the event count is reported
    private val countedEventTypes = arrayOf(
            "rebufferingStart",
            "rebufferingEnd",
            "renditionChanged"
    )

    /**
     * Stays null until setAbTestSegment is called, and a null segment is copied onto requests as
     * is.
     */
    private var abTestSegment: String? = null

    init {
        val gson = GsonBuilder().create()
        requestAdapter = gson.getAdapter(MetricsRequest::class.java)
        requestListAdapter = gson.getAdapter(object : TypeToken<List<MetricsRequest>>() {})
    }

    fun setAbTestSegment(segment: String?) {
        abTestSegment = segment
    }

    fun parseRequest(stringValue: String): MetricsRequest {
        return requestAdapter.fromJson(stringValue)
    }

    @Synchronized
    fun serializeRequests(list: List<MetricsRequest>): String {
        // Gson walks a separate copy of the caller's list, and the @Synchronized annotation lets
        // only one thread serialize at a time.
        val objectsList: MutableList<MetricsRequest> = CopyOnWriteArrayList<MetricsRequest>()
        objectsList.addAll(list)
        return requestListAdapter.toJson(objectsList)
    }

    fun populateRequest(metricsRequest: MetricsRequest,
                        playerUUID: String,
                        videoSessionUUID: UUID,
                        eventCount: Int): MetricsRequest {
        metricsRequest.abTestSegment = abTestSegment
        metricsRequest.sessionId = playerUUID
        metricsRequest.videoPlayId = videoSessionUUID.toString()

        val currentDate = Calendar.getInstance().timeInMillis
        metricsRequest.time = TimeFormatterUtil.format(currentDate)

        // Only the three types above take the count: a "rebufferingStart" request with eventCount
        // 3 gets count 3, while any other type keeps its existing count.
        if (countedEventTypes.contains(metricsRequest.eventType)) {
            metricsRequest.count = eventCount
        }

        return metricsRequest
    }

    fun serializeRequest(request: MetricsRequest): String {
        return requestAdapter.toJson(request)
    }
}
