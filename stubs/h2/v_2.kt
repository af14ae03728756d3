// Stands in for foundation's LazyLayoutItemProvider under its R8 name h2.v_2.
package h2

typealias v_2 = androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
