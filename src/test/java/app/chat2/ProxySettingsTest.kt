/*
 * Checks ProxySettings and ChatProxySelector. A configured proxy must carry remote URIs while
 * localhost stays direct, the credentials must yield a Basic header, and malformed configs must
 * fail isValidProxy.
 */
package app.chat2

import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ProxySettingsTest {
    @After
    fun clear() {
        // proxyConfig is shared object state, so it is cleared after each test; otherwise a later
        // test would still see this test's proxy.
        ProxySettings.proxyConfig = null
    }

    @Test
    fun configuredProxyCarriesRemoteTrafficButNotLocal() {
        ProxySettings.proxyConfig = ProxyConfig(true, Proxy.Type.SOCKS, "proxy.example", 1080, "ali", "gizli")
        // single() also asserts that the selector returns exactly one proxy for the URI.
        val proxy = ChatProxySelector().select(URI("https://api.example/v1/me")).single() as Proxy
        assertEquals(Proxy.Type.SOCKS, proxy.type())
        assertEquals("proxy.example:1080", (proxy.address() as InetSocketAddress).let { "${it.hostString}:${it.port}" })
        // A localhost URI bypasses the configured proxy.
        assertEquals(Proxy.NO_PROXY, ChatProxySelector().select(URI("http://localhost:8080/")).single())
        assertEquals("Basic YWxpOmdpemxp", ProxySettings.basicAuthHeader())
    }

    @Test
    fun invalidProxiesAreRefused() {
        assertTrue(ProxySettings.isValidProxy(ProxyConfig(true, Proxy.Type.HTTP, "proxy.example", 8080, "", "")))
        // A host with a space, the DIRECT type and port 0 are each refused on their own, with the
        // other fields kept valid.
        assertFalse(ProxySettings.isValidProxy(ProxyConfig(true, Proxy.Type.HTTP, "bad host", 8080, "", "")))
        assertFalse(ProxySettings.isValidProxy(ProxyConfig(true, Proxy.Type.DIRECT, "proxy.example", 8080, "", "")))
        assertFalse(ProxySettings.isValidProxy(ProxyConfig(true, Proxy.Type.HTTP, "proxy.example", 0, "", "")))
        // With no config set, no authorization header is produced.
        assertNull(ProxySettings.basicAuthHeader())
    }
}
