/*
 * Pairs an integer start with query text, printed under the name Query.
 */
package app.media2

data class SearchQuery(
    val start: Int,
    val query: String
) {
    override fun toString(): String = "Query(start=$start, query=$query)"
}
