package app.chat2

import app.input.CharUtils
import java.net.Proxy
import java.nio.charset.StandardCharsets
import okhttp3.Credentials

/// Current proxy configuration, with the selector and authenticator that use it.
internal object ProxySettings {
    @Volatile
    var proxyConfig: ProxyConfig? = null

    val proxySelector = ChatProxySelector()
    val authenticator = ProxyAuthenticator()

    /// Basic credentials for the configured proxy; null when no proxy or no user is set.
    fun basicAuthHeader(): String? {
        val cfg = proxyConfig?.takeIf { it.user.isNotEmpty() } ?: return null
        return Credentials.basic(cfg.user, cfg.password, StandardCharsets.ISO_8859_1)
    }

    /// SOCKS or HTTP proxy with a non-blank host free of rejected characters and '/',
    /// and a port in 1‥65535.
    fun isValidProxy(cfg: ProxyConfig): Boolean {
        val host = cfg.host
        if (cfg.proxyType != Proxy.Type.SOCKS && cfg.proxyType != Proxy.Type.HTTP) return false
        if (host.isBlank() || host.any { CharUtils.isWhitespaceOrControl(it) || it == '/' }) return false
        return cfg.port in 1..65535
    }
}
