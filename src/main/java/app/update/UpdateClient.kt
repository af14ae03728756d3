package app.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import app.chat2.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.io.IOException

/** Downloads a release's APK and hands it to the system installer. */
class UpdateClient(private val context: Context, private val http: OkHttpClient = OkHttpClient()) {

    /** The latest Android release the backend publishes, or null when it has none newer than the one installed. */
    suspend fun fetchLatest(): UpdateInfo? = withContext(Dispatchers.IO) {
        val base = ApiClient.resolveBaseUrl(
            context.getSharedPreferences("whyo.prefs", Context.MODE_PRIVATE).getString("api_base", null) ?: "https://api.example"
        )
        http.newCall(Request.Builder().url("$base/v1/app/android/latest").build()).execute().use { response ->
            if (!response.isSuccessful) return@withContext null
            val json = JSONObject(response.body?.string() ?: return@withContext null)
            val version = json.optString("version_name")
            val apk = json.optString("apk_url")
            if (version.isEmpty() || apk.isEmpty() || !isNewer(version, installedVersion())) null else UpdateInfo(version, apk)
        }
    }

    private fun installedVersion(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    /** Whether dotted version [candidate] is above [installed], part by part as numbers ("1.10" is above "1.9"). */
    private fun isNewer(candidate: String, installed: String): Boolean {
        val a = candidate.split('.').map { it.toIntOrNull() ?: 0 }
        val b = installed.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }

    /** Downloads [info]'s APK (reporting percents) and hands it to the installer. */
    suspend fun downloadAndInstall(context: Context, info: UpdateInfo, onProgress: (Int) -> Unit) {
        withContext(Dispatchers.IO) { install(download(info, onProgress)) }
    }

    /** Downloads [info]'s APK into the cache, reporting whole percents when the size is known. */
    fun download(info: UpdateInfo, onProgress: (Int) -> Unit): File {
        val file = File(context.cacheDir, "update-" + info.versionName + ".apk")
        http.newCall(Request.Builder().url(info.apkUrl).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Güncelleme indirilemedi")
            val body = response.body ?: throw IOException("Güncelleme boş")
            val total = body.contentLength()
            file.outputStream().use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        done += read
                        if (total > 0) onProgress((done * 100 / total).toInt())
                    }
                }
            }
        }
        return file
    }

    /** Writes [file] into an installer session and commits it; the system asks the user to confirm. */
    fun install(file: File) {
        val installer = context.packageManager.packageInstaller
        val sessionId = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
        installer.openSession(sessionId).use { session ->
            file.inputStream().use { input ->
                session.openWrite("update.apk", 0, file.length()).use { out ->
                    input.copyTo(out)
                    session.fsync(out)
                }
            }
            val status = PendingIntent.getBroadcast(
                context, sessionId, Intent("app.welvitro.android.UPDATE_INSTALLED").setPackage(context.packageName),
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            session.commit(status.intentSender)
        }
    }
}
