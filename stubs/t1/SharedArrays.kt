// Stands in for androidx.collection's shared empty arrays (internal there, R8-named t1 here).
package t1

object SharedArrays {
    @JvmField
    val longs = LongArray(0)
}
