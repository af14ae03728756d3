/*
 * Holds a sticker's file, two names and keywords; toString uses the label WhyoSticker.
 */
package app.media2

data class StickerInfo(val file: String, val trName: String, val enName: String, val keywords: String) {
    override fun toString(): String = "WhyoSticker(file=$file, tr=$trName, en=$enName, keywords=$keywords)"
}
