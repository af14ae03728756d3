// Stands in for the key-value store interface that app.chat3.EmptyStore implements (its library is unknown; found
// nowhere), with only the members the store implements.
package app.store

import app.state.StoreValue
import kotlin.reflect.KClass

interface KeyValueStore {
    fun put(key: StoreKey<*>, value: StoreValue): Any

    fun isReady(): Boolean

    fun getDuration(): Long

    fun get(key: StoreKey<*>): Any?

    fun getConfig(): StoreConfig

    fun resolve(type: KClass<*>): Any?

    fun entries(): Map<*, *>
}

/** A store's configuration: the keys it declares. */
class StoreConfig(val keys: List<StoreKey<*>>)

/** A typed key of the store. */
class StoreKey<T>(val name: String)
