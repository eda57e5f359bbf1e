package fr.tf1.player.qos.metrologie

import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.metrics.MetricsRequest
import fr.tf1.player.qos.metrologie.db.RequestFileManager
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The outcome of one upload: the requests the server took are dropped from the storage; on an
 * error or no answer they stay there and go with the next flush.
 */
internal class RequestUploadCallback(
    private val requests: List<MetricsRequest>,
    private val plugin: MetricsQosPlugin
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            RequestFileManager.removeAndSaveAsync(plugin.context, requests)
        } else {
            PlayerLogger.e("metrics upload refused: ${response.code()}, ${requests.size} hits kept")
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        PlayerLogger.e("metrics upload failed: $t, ${requests.size} hits kept")
    }
}
