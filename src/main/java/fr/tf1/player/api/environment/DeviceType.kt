package fr.tf1.player.api.environment

/**
 * The kind of device, with the name sent to the servers.
 */
enum class DeviceType(val value: String) {
    TV("tv"),
    TABLET("tablet"),
    PHONE("phone")
}
