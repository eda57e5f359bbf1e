package fr.tf1.player.api.environment

/**
 * The app that hosts the player.
 */
enum class HostApp(val value: String) {
    MYTF1("mytf1"),
    TFOUMAX("tfoumax"),
    LCI("lci")
}
