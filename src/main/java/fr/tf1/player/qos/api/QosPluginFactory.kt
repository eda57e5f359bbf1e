package fr.tf1.player.qos.api

import fr.tf1.player.api.plugin.QosPlugin
import fr.tf1.player.qos.metrologie.MetricsQosPlugin
import fr.tf1.player.qos.mux.MuxQosPlugin

/**
 * Makes the QoS plugins the remote conf turns on.
 */
object QosPluginFactory {
    fun createMetricsPlugin(): QosPlugin = MetricsQosPlugin()

    fun createMuxPlugin(): QosPlugin = MuxQosPlugin()
}
