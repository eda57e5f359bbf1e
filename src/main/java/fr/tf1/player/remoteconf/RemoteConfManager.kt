/*
 * Loads, caches and refreshes a remote player configuration for the selected API environment.
 * `init` chooses the base URL and slug and builds the device agent on every call. Only on its
 * first call, or the first after `clear`, it also sets the A/B bucket, creates the local cache
 * file, builds the Retrofit API with its query options, and blocks until the cache is filled from
 * that file or from the bundled asset. `fetchAsyncNewRemoteConf` runs on `scope`, validates the
 * response, writes it to the file and replaces the in-memory copy, then reports a `FetchResult`.
 * `init` must run before the fetch or file methods, because they read `lateinit` state it sets.
 */
package fr.tf1.player.remoteconf

import android.content.Context
import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import fr.tf1.player.api.environment.ApiEnvironment
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Distributor
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.extensions.getStackTraceString
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.network.HttpClientFactory
import fr.tf1.player.api.remote_conf.RemoteConf
import fr.tf1.player.api.util.CoroutineDispatchers
import fr.tf1.player.api.util.DeviceTypeUtil
import fr.tf1.player.api.util.SdkChecker
import fr.tf1.player.api.util.UserPreferences
import fr.tf1.player.remoteconf.deserializer.RemoteConfNullableTypeDeserializer
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RemoteConfManager {

  const val DEFAULT_FILE_ASSERT_PATH: String = "tf1_player_remote_conf_default.json"
  const val PREFERENCE_ABTEST_RANDOM_PARAM = "PREFERENCE_ABTEST_RANDOM_PARAM"

  private const val BASE_FILE_NAME = "tf1_player_remote_conf_file.json"

  private const val BASE_URL_PROD = "https://api.player.example/params/"
  private const val BASE_URL_PREPROD = "https://preprod.player.example/params/"
  private const val BASE_URL_VAL = "https://val.player.example/params/"
  private const val BASE_URL_DEV = "https://dev.player.example/params/"

  private const val SLUG_PROD = "player-v1"
  private const val SLUG_PREPROD = SLUG_PROD
  private const val SLUG_VAL = SLUG_PROD
  private const val SLUG_DEV = SLUG_PROD

  /**
   * Built in `init` from the supplied executor; both `loadLocalData` and every fetch launch on it.
   */
  private lateinit var scope: CoroutineScope
  private lateinit var environment: Environment
  private lateinit var api: RemoteConfApi
  /**
   * Base query parameters, rebuilt by `configureApi`; a fetch sends them unchanged or merged with
   * overrides.
   */
  private lateinit var remoteConfApiOptions: HashMap<String, String>
  /**
   * Registers the custom `RemoteConf` deserializer, and the Retrofit converter uses this instance
   * too, so network responses and local files are parsed the same way.
   */
  private var gson: Gson? = GsonBuilder()
    .registerTypeAdapter(RemoteConf::class.java, RemoteConfNullableTypeDeserializer())
    .create()

  /**
   * Shared by `parseRemoteConf` and `remoteConfToJsonString`, so the cache file is written in the
   * same form it is read back.
   */
  private val jsonAdapter = gson!!.getAdapter(RemoteConf::class.java)

  /**
   * In-memory cache; null until `loadLocalData` or a successful fetch fills it, and reset by
   * `clear`.
   */
  private var remoteConf: RemoteConf? = null
  private var localFileName: String? = null

  /**
   * Guards the one-time setup in `init`; `clear` resets it so the next `init` repeats that setup.
   */
  private var initialized = false
  private lateinit var apiBaseUrl: String
  private lateinit var apiSlug: String
  private var randomABTestValue: Int? = null

  /** The A/B-test bucket (0..9) of this install, as the QoS plugins report it. */
  val abTestSegment: String?
    get() = randomABTestValue?.toString()
  private lateinit var deviceTypeAgent: String
  private lateinit var playerVersion: String
  /**
   * Each fetch overwrites this with its new job; an earlier job is not cancelled here.
   */
  var currentFetchRemoteJob: Job? = null

  private fun checkFile() {
    checkNotNull(localFileName) { "RemoteConf : Please call init() method in order to create the remote conf local file !" }
  }

  private fun checkFirstLoad() {
    checkNotNull(remoteConf) { "RemoteConf : check RemoteConf Data integrity !" }
  }

  /**
   * With no stored bucket, draws one and persists it; a stored value above 9 is divided by 10 (47
   * becomes 4), but that result is not written back.
   */
  private fun configureAbTest(context: Context) {
    randomABTestValue = readRandomValue(context)
    if (randomABTestValue == null) {
      // `nextInt(10)` yields 0 to 9 inclusive.
      randomABTestValue = Random.nextInt(10)
      writeRandomValue(context, randomABTestValue!!)
    } else if (randomABTestValue!! > 9) {
      randomABTestValue = randomABTestValue!! / 10
    }
  }

  private fun configureApi(environment: Environment, httpClient: OkHttpClient) {
    val retrofit = Retrofit.Builder()
      .client(httpClient)
      .baseUrl(apiBaseUrl)
    // Uses the shared `gson` so responses go through the custom deserializer; the fallback is a
    // default Gson.
    gson?.let { gson -> retrofit.addConverterFactory(GsonConverterFactory.create(gson)) }
      ?: retrofit.addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
    api = retrofit
      .build()
      .create(RemoteConfApi::class.java)

    remoteConfApiOptions = hashMapOf()
    remoteConfApiOptions.put("platform", SdkChecker.OS)
    // The distributor key is sent only when one is set.
    if (environment.distributor != Distributor.NONE) {
      remoteConfApiOptions["distributor"] = environment.distributor.name
    }
    // `Locale.ROOT` keeps the lowercased product name independent of the device language.
    remoteConfApiOptions.put("productName", environment.hostApp.toString().lowercase(Locale.ROOT))
    remoteConfApiOptions.put("osVersion", SdkChecker.getSdkVersion())
    remoteConfApiOptions.put("os", SdkChecker.OS)
    // `random` carries the A/B bucket, which `configureAbTest` has already set when `init` reaches
    // this call.
    remoteConfApiOptions.put("random", randomABTestValue.toString())
    remoteConfApiOptions.put("device_type", deviceTypeAgent)
    remoteConfApiOptions.put("device", deviceTypeAgent)
    remoteConfApiOptions.put("player_version", playerVersion)
    remoteConfApiOptions.put("playerVersion", playerVersion)
    remoteConfApiOptions.put("productVersion", environment.hostAppVersion)
  }

  /**
   * Does nothing if a conf is already cached. Otherwise it tries the local file first; an empty or
   * unparseable file yields null, so the bundled asset is used. If both fail, the error is logged
   * and `remoteConf` stays null, which makes `getLast` throw.
   */
  internal fun loadLocalData(context: Context) = scope.launch {
    if (remoteConf == null) {
      remoteConf = with(getFromLocalFile(context)) {
        if (this != null) this
        else {
          with(getFromDefaultFile(context)) {
            if (this == null)
              PlayerLogger.e("RemoteConf : No valid default remote conf Data. Please check the $DEFAULT_FILE_ASSERT_PATH  data integrity.")
            this
          }
        }
      }
    }
  }

  private fun readRandomValue(context: Context): Int? {
    return UserPreferences.readInt(context, PREFERENCE_ABTEST_RANDOM_PARAM, -1)
  }

  // Any failure while copying the data is reported as an IllegalStateException
  @Throws(java.lang.IllegalStateException::class)
  internal fun validateRemoteConfData(remoteConf: RemoteConf): RemoteConf {
    // Both `parseRemoteConf` and a fetched body pass through here before being cached or written.
    return try {
      remoteConf.copy()
    } catch (e: Throwable) {
      throw IllegalStateException()
    }
  }

  private fun writeRandomValue(
    context: Context,
    newValue: Int,
  ) {
    return UserPreferences.writeInt(context, PREFERENCE_ABTEST_RANDOM_PARAM, newValue)
  }

  /**
   * Keeps `localFileName`, `api` and `scope`; the next `init` rebuilds them and reloads from the
   * local file.
   */
  fun clear() {
    initialized = false
    remoteConf = null
  }

  fun configureLocalFile(context: Context, environment: Environment) {
    // The API environment's string form is appended after an underscore, giving each environment
    // its own cache file.
    localFileName = BASE_FILE_NAME + "_" + environment.apiEnvironment

    val rootFile = context.filesDir
    val file = File(rootFile, localFileName!!)
    try {
      // An empty file lets `openFileInput` succeed on first run; a creation failure is only
      // logged.
      if (!file.exists()) file.createNewFile()
    } catch (e: Exception) {
      PlayerLogger.e("RemoteConf : local file creation error: " + e.getStackTraceString())
    }
  }

  fun fetchAsyncNewRemoteConf(context: Context, callBack: ((RemoteConfManager.FetchResult) -> Unit)?) {
    // The overrides are read on the calling thread, before the coroutine starts.
    val customOptions = RemoteConfOverrides.readOverriddenParams(context)

    currentFetchRemoteJob = scope.launch {
      val startTime = SystemClock.elapsedRealtime()
      try {
        val remoteConfResponse = api.getRemoteConf(
          slug = apiSlug,
          // Overridden params are only merged in outside production
          options = if (customOptions == null || environment.apiEnvironment == ApiEnvironment.PROD) remoteConfApiOptions
          else HashMap<String, String>()
            .also { newOptions ->
              remoteConfApiOptions.forEach {
                newOptions[it.key] = it.value
              }

              customOptions.forEach {
                newOptions[it.key] = it.value
              }
            },
        )
        // Milliseconds from `elapsedRealtime`, measured from before the request until the response
        // arrives.
        val delay = SystemClock.elapsedRealtime() - startTime

        remoteConfResponse.body().let {
          // Needs both a success status and a non-null body; otherwise the cache and file are left
          // as they were and the HTTP code is reported.
          if (remoteConfResponse.isSuccessful && it != null) {
            // If validation throws, the catch below reports an error before anything is saved. A
            // write failure is only logged inside `writeToFileSystem`, so memory is still updated.
            val savedData = validateRemoteConfData(it)
            writeToFileSystem(context, savedData)
            remoteConf = savedData

            PlayerLogger.i("Remote conf fetched successfully: $remoteConf")
            callBack?.invoke(FetchResult.FetchSuccess(delay))
          } else {
            val reason = "RemoteConf : Error when fetching remote conf: http response = ${remoteConfResponse.code()}"
            PlayerLogger.e(reason)
            callBack?.invoke(FetchResult.FetchError(delay, reason))
          }
        }
      } catch (exception: java.lang.Exception) {
        PlayerLogger.e("RemoteConf : Error when fetching remote conf : ${exception.getStackTraceString()}")
        // A `CancellationException`, or a message containing "cancel" in any case, is reported as
        // "aborted"; the callback is still invoked.
        val reason =
          if (exception is CancellationException)
            "aborted"
          else if (exception.message?.contains("cancel", true) == true)
            "aborted"
          else
            "RemoteConf : Error when fetching remote conf : $exception"
        callBack?.invoke(FetchResult.FetchError(SystemClock.elapsedRealtime() - startTime, reason))
      }
    }

  }

  fun getFromDefaultFile(context: Context): RemoteConf? {
    // An exception from opening the asset is raised before `getFromInputStream`'s try block, so it
    // reaches the caller.
    return getFromInputStream(context.assets.open(DEFAULT_FILE_ASSERT_PATH))
  }

  /**
   * Reads the whole stream as UTF-8 and parses it. Any exception is logged and turned into null,
   * and the stream is closed in every case.
   */
  fun getFromInputStream(inputStream: InputStream): RemoteConf? {
    return try {
      parseRemoteConf(InputStreamReader(inputStream, Charset.forName("UTF-8")).readText())
    } catch (exception: Exception) {
      PlayerLogger.e("RemoteConf: Error when reading RemoteConf : ${exception.getStackTraceString()}")
      null
    } finally {
      inputStream.close()
    }
  }

  fun getFromLocalFile(context: Context): RemoteConf? {
    checkFile()
    // `checkFile` throws `IllegalStateException` if `configureLocalFile` has not run.
    return getFromInputStream(context.openFileInput(localFileName))
  }

  fun getLast(): RemoteConf {
    checkFirstLoad()
    // Returns a copy, so callers cannot change the cached instance.
    return (remoteConf
      ?: error("RemoteConf : data not loaded, Please check the $DEFAULT_FILE_ASSERT_PATH  data integrity.\"")).copy()
  }

  /**
   * Repeated calls overwrite the environment, scope, URL, slug, agent and version, but rebuild the
   * API and options only after `clear`.
   */
  @Throws(InterruptedException::class)
  fun init(
    contextParam: Context,
    environment: Environment,
    playerVersion: String,
    deviceType: DeviceType,
    dispatchers: CoroutineDispatchers,
  ) {
    PlayerLogger.i("[START] init")
    this.environment = environment
    scope = CoroutineScope(dispatchers.executor)

    apiBaseUrl = when (environment.apiEnvironment) {
      ApiEnvironment.PROD -> BASE_URL_PROD
      ApiEnvironment.PREPROD -> BASE_URL_PREPROD
      ApiEnvironment.VAL -> BASE_URL_VAL
      ApiEnvironment.DEV -> BASE_URL_DEV
    }

    when (environment.apiEnvironment) {
      ApiEnvironment.PROD -> apiSlug = SLUG_PROD
      ApiEnvironment.PREPROD -> apiSlug = SLUG_PREPROD
      ApiEnvironment.VAL -> apiSlug = SLUG_VAL
      ApiEnvironment.DEV -> apiSlug = SLUG_DEV
    }

    PlayerLogger.d(" [before] useragent creation")
    // A non-blank custom model wins; otherwise the `DeviceTypeUtil` name is lowercased in the
    // default locale.
    deviceTypeAgent = environment.customDeviceModel?.model?.takeIf { it.isNotBlank() }
      ?: DeviceTypeUtil.create(deviceType).lowercase(Locale.getDefault())
    this.playerVersion = playerVersion

    if (!initialized) {
      initialized = true
      val httpClient = HttpClientFactory.getNewHttpClientInstance(environment, deviceType)
      PlayerLogger.d(" [before] configureAbTest")
      configureAbTest(contextParam.applicationContext)
      PlayerLogger.d(" [before] configureLocalFile")
      configureLocalFile(contextParam.applicationContext, environment)
      PlayerLogger.d(" [before] configureApi")
      configureApi(environment, httpClient)
      PlayerLogger.d(" [before] loadLocalData")
      // Blocks the calling thread, so when `init` returns the cache is filled if the file or asset
      // was readable.
      runBlocking { loadLocalData(contextParam.applicationContext).join() }
      PlayerLogger.d("  [after] loadLocalData")
    }
    PlayerLogger.i("[END] init")
  }

  @Throws(IOException::class)
  fun parseRemoteConf(remoteConfJsonString: String): RemoteConf = validateRemoteConfData(jsonAdapter.fromJson(remoteConfJsonString)!!)

  fun remoteConfToJsonString(remoteConf: RemoteConf): String = jsonAdapter.toJson(remoteConf)

  /**
   * `MODE_PRIVATE` replaces the previous contents. A `checkFile` failure and I/O errors are logged
   * and not rethrown.
   */
  fun writeToFileSystem(context: Context, newRemoteConf: RemoteConf) {
    try {
      checkFile()
      context.openFileOutput(localFileName, Context.MODE_PRIVATE)
        .use {
          writeToOutputStream(newRemoteConf, it)
        }
    } catch (e: Exception) {
      PlayerLogger.e("RemoteConf: Error when writing remote conf file: ${e.getStackTraceString()}")
    }
  }

  @Throws(IOException::class)
  fun writeToOutputStream(remoteConf: RemoteConf, outputStream: OutputStream) {
    OutputStreamWriter(outputStream, Charset.forName("UTF-8")).apply {
      write(remoteConfToJsonString(remoteConf))
      flush()
      close()
    }
    outputStream.close()
  }

  /**
   * `delay` is elapsed milliseconds; the value passed to the base class is kept only as
   * `initialDelay`.
   */
  sealed class FetchResult(private val initialDelay: Long) {
    abstract val delay: Long

    data class FetchSuccess(override val delay: Long) : FetchResult(delay) {
      override fun toString() = "SUCCESS(delay=$delay)"
    }

    data class FetchError(override val delay: Long, val reason: String) : FetchResult(delay) {
      override fun toString() = "ERROR(delay=$delay, reason=$reason)"
    }
  }
}
