package fr.tf1.player.qos.api

import fr.tf1.player.api.plugin.QosPlugin

/**
 * Makes the QoS plugins the remote conf turns on. The plugins are built by class name, so that
 * the core builds without them; nothing is made while the remote conf keeps them off.
 */
object QosPluginFactory {
    fun createMetricsPlugin(): QosPlugin = create("fr.tf1.player.qos.metrologie.MetricsQosPlugin")

    fun createMuxPlugin(): QosPlugin = create("fr.tf1.player.qos.mux.MuxQosPlugin")

    private fun create(className: String) = Class.forName(className).getDeclaredConstructor().newInstance() as QosPlugin
}
