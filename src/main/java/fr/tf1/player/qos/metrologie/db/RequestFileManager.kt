package fr.tf1.player.qos.metrologie.db

import android.content.Context
import fr.tf1.player.api.environment.ApiEnvironment
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.metrics.MetricsRequest
import fr.tf1.player.qos.metrologie.model.MetricsRequestSerializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import java.io.File

/**
 * The metrics hits not sent yet, kept in a file of the app (one serialized request a line, one file
 * per API environment), so that those that could not be sent go with a later flush, even after a
 * restart. The file is read and written on the IO dispatcher, one change at a time.
 */
internal object RequestFileManager {
    private const val FILE_PREFIX = "tf1_player_metrics_requests_"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lock = Any()
    private var file: File? = null
    private val requests = mutableListOf<MetricsRequest>()

    /** What is stored, as last read or written. */
    val all: List<MetricsRequest>
        get() = synchronized(lock) { requests.toList() }

    val pendingRequestCount: Int
        get() = synchronized(lock) { requests.size }

    fun init(context: Context, env: ApiEnvironment, guid: String) {
        synchronized(lock) {
            file = File(context.filesDir, FILE_PREFIX + env.name)
        }
        PlayerLogger.d("metrics storage for player $guid: ${file?.name}")
    }

    /** Reads the stored requests again from the file. */
    fun reloadAsync(context: Context, playerId: String): Deferred<List<MetricsRequest>> = scope.async {
        synchronized(lock) {
            requests.clear()
            requests.addAll(read())
            requests.toList()
        }
    }

    fun addMetricAndSaveAsync(context: Context, playerId: String, request: MetricsRequest): Deferred<Unit> = scope.async {
        synchronized(lock) {
            requests.add(request)
            write()
        }
    }

    /** Drops the requests that were sent (one stored copy for each), the others stay. */
    fun removeAndSaveAsync(context: Context, sent: List<MetricsRequest>): Deferred<Unit> = scope.async {
        synchronized(lock) {
            sent.forEach { requests.remove(it) }
            write()
        }
    }

    private fun read(): List<MetricsRequest> = try {
        file?.takeIf { it.isFile }?.readLines()?.filter { it.isNotBlank() }
            ?.map { MetricsRequestSerializer.parseRequest(it) } ?: emptyList()
    } catch (exception: Exception) {
        PlayerLogger.e("metrics storage unreadable: $exception")
        emptyList()
    }

    private fun write() {
        try {
            file?.writeText(requests.joinToString("") { MetricsRequestSerializer.serializeRequest(it) + "\n" })
        } catch (exception: Exception) {
            PlayerLogger.e("metrics storage not written: $exception")
        }
    }
}
