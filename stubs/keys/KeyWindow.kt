// Stands in for the key window of Compose foundation's internal NearestRangeKeyIndexMap (its keys array and the
// index of the first one), whose fields the library keeps private.
package keys

class KeyWindow(size: Int, val offset: Int) {
    val keys: Array<Any?> = arrayOfNulls(size)
}
