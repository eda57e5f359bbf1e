/*
 * Groups the state of eight buttons; each default builds its own hidden instance, so no two
 * buttons share an object.
 */
package fr.tf1.player.ui.common.views.top

data class TopControlParams(
    var hdButtonCtaParams: TopControlButtonParams = TopControlButtonParams(),
    var trackButtonParams: TopControlButtonParams = TopControlButtonParams(),
    var castButtonCtaParams: TopControlButtonParams = TopControlButtonParams(),
    var castButtonParams: TopControlButtonParams = TopControlButtonParams(),
    var settingsButtonParams: TopControlButtonParams = TopControlButtonParams(),
    var zappingButtonParams: TopControlButtonParams = TopControlButtonParams(),
    var playlistButtonParams: TopControlButtonParams = TopControlButtonParams(),
    var weakConnectionButtonParams: ITopControlButtonParams = WeakConnectionButtonParamsImpl()
)
