package fr.tf1.player.api.model

/**
 * The digital markers of the content (resume, opening and closing credits, ad skips), in ms.
 */
class Markers {
    var isResumeMarkerAvailable = false
    var inResume = 0
    var outResume = 0
    var isGDMarkerAvailable = false
    var inGD = 0
    var outGD = 0
    var isGFMarkerAvailable = false
    var inGF = 0
    var outGF = 0
    var isSkipAdMarkerAvailable = false
    var inOutAds: MutableList<Pair<Int, Int>> = mutableListOf()
}
