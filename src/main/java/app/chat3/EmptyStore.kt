/*
 * Acts as a key-value store with no contents. Writes are dropped and the value is echoed back, and
 * reads and lookups give null. It always reports ready, with zero duration and an empty config.
 */
package app.chat3

import app.state.StoreValue
import app.store.KeyValueStore
import app.store.StoreConfig
import app.store.StoreKey
import kotlin.reflect.KClass

internal class EmptyStore : KeyValueStore {
    private val defaultState = StoreConfig(emptyList())

    override fun put(key: StoreKey<*>, value: StoreValue): Any = value
    override fun isReady(): Boolean = true
    override fun getDuration(): Long = 0L
    override fun get(key: StoreKey<*>): Any? = null
    override fun getConfig(): StoreConfig = defaultState
    override fun resolve(type: KClass<*>): Any? = null
    override fun entries(): Map<*, *> = emptyMap<Any, Any>()
}
