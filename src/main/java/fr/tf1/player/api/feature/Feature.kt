package fr.tf1.player.api.feature

/**
 * The features the host turns on for a player.
 */
class Feature {
    var fullscreenFeature: FullscreenFeature? = null
    var securityToken: String? = null
    var advertFeature: AdvertFeature = AdvertFeature()
    var uiControls: UIControlsFeature? = null
    var debugFeature: DebugFeature? = null
    var startOverFeature: StartOverFeature = StartOverFeature()
}
