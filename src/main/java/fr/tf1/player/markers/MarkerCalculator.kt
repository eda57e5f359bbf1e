/*
 * Computes the player's timeline markers (resume, GD and GF ranges, plus ad in/out ranges) from
 * received media info markers, configured deltas and an ad configuration, and holds them as one
 * shared state in this singleton. update stores the inputs, rebuilds the range markers from
 * scratch, then may add ad ranges on top. getMarkers and getMarkerTypes read whatever state the
 * last update or clear left behind.
 */
package fr.tf1.player.markers

import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.mediainfo.model.MediaInfoMarkers
import fr.tf1.player.api.model.Markers
import fr.tf1.player.api.remote_conf.Ad
import fr.tf1.player.api.remote_conf.MarkersDeltas

/**
 * Holds the playback markers state and computes it from the received media info markers and ads.
 */
object MarkerCalculator {

    /**
     * Assigned only inside update when non-null media info arrives, and read only by the compute
     * functions that run right after that assignment.
     */
    private lateinit var receivedMarkers: MediaInfoMarkers
    private lateinit var receivedMarkersDeltas: MarkersDeltas
    private var markers = Markers()

    private fun applySkipAds(
        adParam: Ad,
        adPods: List<Long>?
    ) {

        adPods?.let {
            computeSkipAds(adParam, it)
        }
    }

    private fun computeGdMarkers() {

        // The pair is skipped when either bound is missing or the range is empty or reversed; for
        // example, inGD 100 with outGD 100 leaves GD unavailable. Deltas are added after this
        // check, so the shifted values are not checked again.
        if (receivedMarkers.inGD == null || receivedMarkers.outGD == null || receivedMarkers.outGD!! <= receivedMarkers.inGD!!) return

        val outGDWithOffset = receivedMarkers.outGD!! + receivedMarkersDeltas.deltaOutGD
        var inGDWithOffset = receivedMarkers.inGD!! + receivedMarkersDeltas.deltaInGD
        // Only the start is clamped: inGD 2000 with deltaInGD -5000 gives 0, while the end keeps
        // its shifted value.
        if (inGDWithOffset < 0) inGDWithOffset = 0

        with(markers) {
            isGDMarkerAvailable = true
            inGD = inGDWithOffset
            outGD = outGDWithOffset
        }
    }

    private fun computeGfMarkers() {
        // Same validity check and offset rules as the GD pair.
        if (receivedMarkers.inGF == null || receivedMarkers.outGF == null || receivedMarkers.outGF!! <= receivedMarkers.inGF!!) return

        val outGFWithOffset = receivedMarkers.outGF!! + receivedMarkersDeltas.deltaOutGF
        var inGFWithOffset = receivedMarkers.inGF!! + receivedMarkersDeltas.deltaInGF
        if (inGFWithOffset < 0) inGFWithOffset = 0

        with(markers) {
            isGFMarkerAvailable = true
            inGF = inGFWithOffset
            outGF = outGFWithOffset
        }
    }

    private fun computeResumeMarkers() {

        // Same validity check and offset rules as the GD pair.
        if (receivedMarkers.inResume == null || receivedMarkers.outResume == null || receivedMarkers.outResume!! <= receivedMarkers.inResume!!) return

        val outResumeWithOffset = receivedMarkers.outResume!! + receivedMarkersDeltas.deltaOutResume
        var inResumeWithOffset = receivedMarkers.inResume!! + receivedMarkersDeltas.deltaInResume
        if (inResumeWithOffset < 0) inResumeWithOffset = 0

        with(markers) {
            isResumeMarkerAvailable = true
            inResume = inResumeWithOffset
            outResume = outResumeWithOffset
        }
    }

    private fun recomputeMarkers() {

        // A fresh Markers ensures a pair that is no longer valid loses its old values and flag,
        // and it also drops ad ranges from earlier updates.
        markers = Markers()

        computeResumeMarkers()
        computeGdMarkers()
        computeGfMarkers()
    }

    fun update(
        mediaInfoMarkers: MediaInfoMarkers?,
        markersDeltas: MarkersDeltas,
        newAd: Ad,
        newAdPods: List<Long>?,
        playAfterAds: Boolean
    ) {
        // Null media info keeps the previous markers and deltas untouched, and the ad step below
        // then adds to that older state.
        mediaInfoMarkers?.let {
            receivedMarkers = mediaInfoMarkers
            receivedMarkersDeltas = markersDeltas

            recomputeMarkers()
        }

        // Ad ranges are added only when ads are enabled, playAfterAds is true and the offset is
        // non-zero. A null pod list adds nothing.
        if (newAd.enabled && playAfterAds && newAd.offset != 0L) {
            applySkipAds(newAd, newAdPods)
        }
    }

    fun clear() {
        markers = Markers()
    }

    fun getMarkers(): Markers {
        return markers
    }

    private fun computeSkipAds(
        adParam: Ad,
        adPods: List<Long>
    ) {
        val inOutAds: MutableList<Pair<Int, Int>> = mutableListOf()
        // An empty pod list leaves the flag as it was but still replaces inOutAds with an empty
        // list.
        adPods.forEach { adPod ->
            markers.isSkipAdMarkerAvailable = true
            // Pod 60000 with offset 5000 and duration 0 gives in 65000 and out 80000, because the
            // 15000 default is used.
            val inAds: Int = (adPod + adParam.offset).toInt()
            var durationAd = adParam.duration.toInt()

            if (durationAd <= 0) {
                durationAd = 15 * 1000
            }

            val outAds = inAds + durationAd
            inOutAds.add(Pair(inAds, outAds))
        }
        markers.inOutAds = inOutAds
    }

    /**
     * Output order is resume, GD, GF, then each ad pair as IN then OUT. The local list shadows the
     * field, so the state is read through this.markers.
     */
    fun getMarkerTypes(): List<MarkerType> {
        val markers = mutableListOf<MarkerType>()

        if (this.markers.isResumeMarkerAvailable) {
            markers.add(MarkerType.IN_RESUME(this.markers.inResume))
            markers.add(MarkerType.OUT_RESUME(this.markers.outResume))
        }
        if (this.markers.isGDMarkerAvailable) {
            markers.add(MarkerType.IN_GD(this.markers.inGD))
            markers.add(MarkerType.OUT_GD(this.markers.outGD))
        }
        if (this.markers.isGFMarkerAvailable) {
            markers.add(MarkerType.IN_GF(this.markers.inGF))
            markers.add(MarkerType.OUT_GF(this.markers.outGF))
        }
        if (this.markers.isSkipAdMarkerAvailable) {
            this.markers.inOutAds.forEach {
                markers.add(MarkerType.IN_AD(it.first))
                markers.add(MarkerType.OUT_AD(it.second))
            }
        }

        return markers
    }

}
