/*
 * ProxySelector that sends connections through the proxy from ProxySettings when one is configured
 * and connects directly otherwise. Each call reads the current config, so a changed setting
 * applies to the next connection without replacing the selector.
 */
package app.chat2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class ChatProxySelector extends ProxySelector {
    public final List select(URI uri) {
        String str = null;
        if (uri != null) {
            str = uri.getHost();
        }
        ProxyConfig proxyConfig2 = ProxySettings.INSTANCE.getProxyConfig();
        if (proxyConfig2 == null) {
            return kotlin.collections.CollectionsKt.listOf(Proxy.NO_PROXY);
        }
        // Local and emulator host addresses always bypass the proxy
        if (str != null && !str.equals("localhost") && !str.equals("127.0.0.1") && !str.equals("::1") && !str.equals("10.0.2.2")) {
            // createUnresolved leaves the host name unresolved, so the proxy side does the lookup.
            return kotlin.collections.CollectionsKt.listOf(new Proxy(proxyConfig2.getProxyType(), InetSocketAddress.createUnresolved(proxyConfig2.getHost(), proxyConfig2.getPort())));
        }
        // A null URI or missing host also goes direct.
        return kotlin.collections.CollectionsKt.listOf(Proxy.NO_PROXY);
    }

    /**
     * Failures are not recorded, so the next select returns the same proxy.
     */
    public final void connectFailed(URI uri, SocketAddress socketAddress, IOException iOException) {
    }
}
