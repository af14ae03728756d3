/*
 * Holds an image's width and height with its MIME type.
 */
package app.media2

data class ImageBounds(val width: Int, val height: Int, val mime: String)
