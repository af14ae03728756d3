/*
 * Holds one picked photo's uri, the user and conversation it is for, and a once flag.
 */
package app.actions

import android.net.Uri

data class SelectedPhoto(
  val uri: Uri,
  val userId: String,
  val conversationId: String,
  val once: Boolean
)
