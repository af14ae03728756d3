package app.chat2

import java.net.InetAddress
import okhttp3.Dns

/** The resolver every ApiClient uses: the system lookup. */
object AppDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)
}
