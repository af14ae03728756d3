/*
 * A named broadcast list holding its members' ids as strings.
 */
package app.chat2

data class BroadcastList(val id: String, val name: String, val members: List<String>)
