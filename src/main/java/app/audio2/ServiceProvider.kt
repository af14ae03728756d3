/*
 * Builds the result on each get() from the Context in contextModule.a. Nothing is cached, so id 0
 * yields a new player every time and other ids repeat their work.
 */
package app.audio2

import android.content.Context
import android.net.ConnectivityManager
import app.module.ModuleInitializer
import app.module.ModuleInstance
import kotlinx.coroutines.Dispatchers

/**
 * Provides the [AudioTrackPlayer] (id 0), the module instance (id 1)
 * or the [ConnectivityManager] (any other id).
 */
class ServiceProvider(
    val contextModule: ub.c_2,
    val id: Int,
) : ub.d_2<Any> {

    override fun get(): Any {
        return when (id) {
            0 -> {
                val context = contextModule.a as Context
                val io = Dispatchers.IO
                r0.f_2.l(io)
                AudioTrackPlayer(context, io)
            }
            1 -> {
                // Initialization runs on every get() with id 1, before the ModuleInstance object
                // is returned.
                ModuleInitializer.initialize(contextModule.a as Context)
                ModuleInstance
            }
            else -> {
                (contextModule.a as Context).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            }
        }
    }
}
