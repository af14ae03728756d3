/*
 * Groups a list of emojis under an id, a label and an icon.
 */
package app.media2

import java.util.ArrayList

data class WhyoEmojiCategory(val id: String, val label: String, val icon: String, val emojis: ArrayList<String>)
