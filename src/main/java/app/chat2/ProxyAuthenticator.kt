package app.chat2

import java.net.Authenticator
import java.net.PasswordAuthentication

/// Supplies credentials only when a proxy at the configured host asks for them.
internal class ProxyAuthenticator : Authenticator() {
    override fun getPasswordAuthentication(): PasswordAuthentication? {
        val cfg = ProxySettings.proxyConfig ?: return null
        if (requestorType != RequestorType.PROXY || cfg.user.isEmpty() ||
            !requestingHost.equals(cfg.host, ignoreCase = true)
        ) return null
        return PasswordAuthentication(cfg.user, cfg.password.toCharArray())
    }
}
