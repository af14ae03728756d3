/*
 * Performs WebRTC factory initialization once and converts a JSON array of ICE server entries into
 * PeerConnection.IceServer objects. initialize is guarded by the WebRtcCallSession.callActive
 * flag, checked before and inside a lock on this instance. toIceServers is a stateless companion
 * function that needs no initialization.
 */
package app.call4

import android.content.Context
import org.json.JSONArray
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory

class RtcConfig {
    fun initialize(ctx: Context) {
        // Unlocked fast path; the check repeats inside the lock because another thread may have
        // initialized in between.
        if (WebRtcCallSession.callActive) return
        synchronized(this) {
            if (WebRtcCallSession.callActive) return
            val options = PeerConnectionFactory.InitializationOptions.builder(ctx.applicationContext)
                .createInitializationOptions()
            PeerConnectionFactory.initialize(options)
            // Set only after initialize returns, so if it throws the flag stays false and a later
            // call tries again.
            WebRtcCallSession.callActive = true
        }
    }

    companion object {
        /**
         * Non-object entries are skipped, and urls may be an array or a single string, with any
         * other type ignored. Each surviving URL becomes its own IceServer sharing the entry's
         * username and password. For example
         * {"urls":"turn:h:3478","username":"u","credential":"p"} yields three servers.
         */
        fun toIceServers(array: JSONArray): List<PeerConnection.IceServer> {
            val servers = ArrayList<PeerConnection.IceServer>()
            var index = 0
            val size = array.length()
            while (index < size) {
                val item = array.optJSONObject(index)
                if (item != null) {
                    val urls = ArrayList<String>()
                    val raw = item.opt("urls")
                    if (raw is JSONArray) {
                        var i = 0
                        val n = raw.length()
                        while (i < n) {
                            // Blank strings are kept here and dropped by the isBlank check below.
                            urls.add(raw.optString(i))
                            i++
                        }
                    } else if (raw is String) {
                        urls.add(raw)
                    }
                    if (urls.isNotEmpty()) {
                        val username = item.optString("username")
                        val credential = item.optString("credential")
                        val expanded = ArrayList<String>()
                        for (url in urls) {
                            if (url.isBlank()) continue
                            // Only plain "turn:" URLs without a query are tripled; "turns:",
                            // "stun:" and URLs already containing "?" pass through once.
                            expanded.add(url)
                            // TURN URLs without parameters are also offered with explicit UDP and TCP transports.
                            if (url.startsWith("turn:") && !url.contains("?")) {
                                expanded.add("$url?transport=udp")
                                expanded.add("$url?transport=tcp")
                            }
                        }
                        for (url in expanded) {
                            val builder = PeerConnection.IceServer.builder(url)
                            // optString gives an empty string for a missing key, so absent or
                            // blank credentials are left unset rather than set to "".
                            if (username.isNotBlank()) builder.setUsername(username)
                            if (credential.isNotBlank()) builder.setPassword(credential)
                            servers.add(builder.createIceServer())
                        }
                    }
                }
                index++
            }
            // The fallback also applies when the array is empty or every entry's URLs are blank or
            // missing.
            if (servers.isEmpty()) {
                return listOf(
                    PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
                    PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer()
                )
            }
            return servers
        }
    }
}
