/*
 * Downloads a JSON configuration from a server, stores it in AppInstallPrefs when it parses, and
 * answers experiment queries from that stored copy. fetchConfig gathers locale, device, install
 * and account details into query parameters for fetchConfigWithParams. That method first lets the
 * stored config redirect the server, then issues the Retrofit request. The request runs only when
 * the returned Completable is subscribed, and thrown errors are swallowed so it still completes.
 * isInExperiment and getExperimentValues re-read and re-parse the stored JSON on every call.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.galtetor.app.App
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import okhttp3.OkHttpClient
import rx.Completable
import rx.Observable
import rx.functions.Func1
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

class SwitchboardConfig(
    url: String = System.getProperty(URL_PROPERTY, "https://config-service.example/"),
    private var httpClient: OkHttpClient = App.getHttpConfig().client,
    private val accountManager: AccountManager2 = App.getAccountManager()) {

    /**
     * Changed only by applyOverride, which rebuilds endpoints to match.
     */
    private var baseUrl: String = url
    private lateinit var endpoints: Endpoints

    init {
        // endpoints is lateinit and every request goes through it, so it must be built here.
        setBaseUrl(baseUrl)
    }

    fun fetchConfig(context: Context): Completable {

        var lang = ""
        var country = ""
        var locale = ""

        // isO3Language and isO3Country throw when the locale has no three-letter code; the values
        // then keep whatever was assigned before the failure.
        try {
            val localeObject = Locale.getDefault()
            locale = localeObject.toString()
            lang = localeObject.isO3Language
            country = localeObject.isO3Country
        } catch (e: Exception) {
            Logger.e("%s", LazyString { "Couldn't determine locale information" })
        }

        val tm = context.getSystemService(Context.TELEPHONY_SERVICE)
                as TelephonyManager
        val deviceId = DeviceUtils.getDeviceId(context)
        val trackingId = accountManager.accountTrackingId
        val parameters = mapOf(
                "uuid" to deviceId,
                "trackingId" to (trackingId ?: deviceId),
                "device" to Build.DEVICE,
                "lang" to lang,
                "country" to country,
                "manufacturer" to Build.MANUFACTURER,
                "packagename" to "com.example.app",
                "version" to "8.0.1",
                "version_code" to 784.toString(),
                "app_name" to "com.example.app",
                "signup_date" to AppInstallPrefs.getSignupDate(context),
                "sim_country" to tm.simCountryIso,
                "locale" to locale,
                "in_trial" to (accountManager.usage == UsageLimits.IN_PROGRESS).toString(),
                "is_paying" to accountManager.hasPremiumFeatures().toString(),
                "os_version" to Build.VERSION.RELEASE,
                "os_sdk_version" to Build.VERSION.SDK_INT.toString(),
                "initial_version_code" to AppInstallPrefs.getInitialVersionCode(context).toString(),
                "installer" to App.getInstallerPackage())

        return fetchConfigWithParams(context, parameters)
    }

    /**
     * Use this version if you'd like to specify your own query parameters
     */
    fun fetchConfigWithParams(context: Context,
                                    queryParameters: Map<String, String>): Completable {

        val currentConfig = loadCachedConfig(context)

        // The override comes from the previously stored config, so a new server address takes
        // effect on the fetch after the one that delivered it.
        applyOverride(currentConfig)

        val config = endpoints.getConfig(queryParameters)
                .doOnNext { response ->
                    if (response.isSuccessful) {
                        // A missing body becomes an empty string, which saveConfig rejects as
                        // invalid JSON, so the stored config is kept.
                        saveConfig(context, response.body().orEmpty())
                    } else {
                        // HTTP error statuses arrive as responses, not errors, so they are logged
                        // here and not retried.
                        Logger.e("%s", LazyString {
                            "Couldn't retrieve configuration! " +
                                    "${response.code()}: ${response.body()}"
                        })
                    }
                }
                .retry(3)
                .onErrorResumeNext(EmptyOnError)

        return Completable.fromObservable(config)
    }

    @JvmOverloads
    fun isInExperiment(context: Context, experimentName: String, defaultValue: Boolean = false): Boolean {
        // Example: {"exp":{"isActive":true}} gives true for "exp"; a missing object, a missing key
        // or no stored config gives defaultValue.
        loadCachedConfig(context)?.let { config ->
            return config.optJSONObject(experimentName)
                    ?.optBoolean("isActive", defaultValue)
                    ?: defaultValue
        }

        return defaultValue
    }

    fun getExperimentValues(context: Context, experimentName: String): JSONObject? {
        // Null when there is no stored config, no such experiment or no "values" object.
        return loadCachedConfig(context)?.let { config ->
            config.optJSONObject(experimentName)?.optJSONObject("values")
        }
    }

    fun saveConfig(context: Context, json: String) {
        try {
            // Parsed only to validate; the original string is what gets stored.
            JSONObject(json)
            AppInstallPrefs.setConfigJson(context, json)
        } catch (e: JSONException) {
            // do nothing because this json is not valid
        }
    }

    fun loadCachedConfig(context: Context): JSONObject? {
        val configString = AppInstallPrefs.getConfigJson(context)
        if (configString != null) {
            try {
                return JSONObject(configString)
            } catch (e: JSONException) {
                // stored value is not valid JSON; treat it as missing
            }
        }

        return null
    }

    private fun applyOverride(json: JSONObject?) {
        json?.let { config ->
            val endpoint = config.optString("config-server-override", null)
            if (endpoint != null && endpoint != baseUrl) {
                baseUrl = endpoint
                setBaseUrl(endpoint)
            }
        }
    }

    private fun setBaseUrl(url: String) {
        // Retrofit requires the base URL to end with a slash; the scalars converter returns the
        // body as a String.
        endpoints = Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(SwitchboardConfig.Endpoints::class.java)
    }

    companion object {
        /** System property that overrides the config server base URL. */
        const val URL_PROPERTY = "vault.switchboard.url"
    }

    interface Endpoints {
        /**
         * The leading slash resolves against the host root, so any path in the base URL is
         * ignored.
         */
        @GET("/switchboard/android/user.php")
        fun getConfig(@QueryMap queryParameters: Map<String, String>)
                : Observable<Response<String>>
    }

    /**
     * Any request error is replaced by Observable.empty(), so nothing is saved.
     */
    private object EmptyOnError : Func1<Throwable, Observable<Response<String>>> {
        override fun call(e: Throwable): Observable<Response<String>> {
            return Observable.empty()
        }
    }
}
