/*
 * Holds one GIF hit's id, title, preview and url strings.
 */
package app.chat2

data class GifHit(val id: String, val title: String, val preview: String, val url: String)
