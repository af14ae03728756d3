// Stand-ins for LiveKit's RegionUrlProvider (not served) under the names region gives them: LiveKit Cloud's region
// settings fetched with the room's token and kept 30 s, the regions already tried, the next region's connect.
package region

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object CloudDomains {
    fun isCloud(url: String): Boolean {
        val host = runCatching { java.net.URI(url).host }.getOrNull() ?: return false
        return host.endsWith(".livekit.cloud") || host.endsWith(".livekit.run")
    }
}

class RegionInfo(val region: String, val url: String, val distance: Long)

class RegionSettings(val regions: List<RegionInfo>)

open class RegionProvider(val serverUrl: String, val token: String) {
    val attemptedRegions = ArrayList<RegionInfo>()
    var regionSettings: RegionSettings? = null
    var lastFetchTime = 0L

    /** GET <server>/settings/regions with the token. */
    open suspend fun fetchRegionSettings() {
        val base = serverUrl.replaceFirst("wss://", "https://").replaceFirst("ws://", "http://").trimEnd('/')
        val request = Request.Builder().url("$base/settings/regions").header("authorization", "Bearer $token").build()
        val body = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            OkHttpClient().newCall(request).execute().use { response ->
                check(response.isSuccessful) { "Could not fetch region settings: ${response.code}" }
                response.body!!.string()
            }
        }
        val array = JSONObject(body).optJSONArray("regions")
        regionSettings = RegionSettings((0 until (array?.length() ?: 0)).map {
            val item = array!!.getJSONObject(it)
            RegionInfo(item.optString("region"), item.optString("url"), item.optLong("distance"))
        })
        lastFetchTime = android.os.SystemClock.elapsedRealtime()
    }
}

/** Connects to the region it was given. */
fun interface RegionConnector {
    suspend fun connect()
}
