/*
 * A topic with its id and title.
 */
package app.chat2

data class Topic(val id: String, val title: String)
