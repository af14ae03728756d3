// Stand-in for Firebase datatransport's Encoding (not served) under the name encoding gives it: the name of a
// payload's format.
package encoding

data class Encoding(val name: String)
