/*
 * Holds one proxy setup (type, host, port, user and password) together with whether it is switched
 * on.
 */
package app.chat2

import java.net.Proxy

internal data class ProxyConfig(
    val enabled: Boolean,
    val proxyType: Proxy.Type,
    val host: String,
    val port: Int,
    val user: String,
    val password: String,
) {
    /**
     * Output is labelled Config and lists every field.
     */
    override fun toString(): String =
        "Config(enabled=$enabled, type=$proxyType, host=$host, port=$port, " +
            "user=$user, pass=$password)"
}
