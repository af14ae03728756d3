package app.welvitro.android

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import app.chat2.ProxyConfig
import app.chat2.ProxySettings
import app.chat2.SessionPrefs
import app.welvitro.android.push.AppVisibility
import app.welvitro.android.push.PushRegistration
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.net.Proxy

class WelvitroApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppVisibility.install(this)
        // Push and the Firebase phone sign-in need the default Firebase app. The values are placeholders, not a real
        // project. With the setting whyo.firebase=off the app starts without one, as a build without Firebase does:
        // the sign-in screen then asks the backend for the SMS code.
        if (System.getProperty("whyo.firebase") != "off" && FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, FirebaseOptions.Builder()
                .setApplicationId("1:000000000000:android:0000000000000000") // placeholder
                .setProjectId("whyo-placeholder") // placeholder
                .setApiKey("placeholder-api-key") // placeholder
                .build())
        }
        // The proxy saved on the account screen ("Proxy kaydet") holds after a restart.
        runCatching { SessionPrefs.getEncryptedPrefs(this, "whyo.proxy") }.getOrNull()?.takeIf { it.getBoolean("enabled", false) }?.let { p ->
            val config = ProxyConfig(true, if (p.getString("type", "socks") == "http") Proxy.Type.HTTP else Proxy.Type.SOCKS,
                p.getString("host", "").orEmpty(), p.getInt("port", 0), p.getString("user", "").orEmpty(), p.getString("pass", "").orEmpty())
            if (ProxySettings.isValidProxy(config)) ProxySettings.proxyConfig = config
        }
        createChannels()
        PushRegistration.start(this)
    }

    /**
     * The channels the components post on, with the settings they create them with, so they show
     * in the system settings before the first notification.
     */
    private fun createChannels() {
        val manager = getSystemService(NotificationManager::class.java) ?: return
        manager.createNotificationChannels(listOf(
            NotificationChannel("whyo.messages.v1", getString(R.string.push_message_channel), NotificationManager.IMPORTANCE_HIGH).apply {
                description = getString(R.string.push_new_message)
                enableVibration(true)
            },
            NotificationChannel("whyo.live", "Whyo aramaları", NotificationManager.IMPORTANCE_LOW).apply { setShowBadge(false) },
            NotificationChannel("whyo.screen", "Ekran paylaşımı", NotificationManager.IMPORTANCE_LOW).apply { setShowBadge(false) },
            NotificationChannel("whyo.live-location", "Canlı konum", NotificationManager.IMPORTANCE_LOW).apply {
                description = "Etkin canlı konum paylaşımları"
                setShowBadge(false)
            },
            NotificationChannel("whyo.scheduled.v1", "Zamanlanmış mesajlar", NotificationManager.IMPORTANCE_DEFAULT),
        ))
    }

    companion object {
        // Read by NamedThreadFactory only to make sure this class is initialized.
        @JvmField val stableVersion = 0
    }
}
