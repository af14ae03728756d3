package app.media2

import java.io.File

/** A camera capture's file, its kind (photo or video) and, for a chat capture, its pending media id. */
data class CameraTarget(val file: File, val type: CallType, val pendingMediaId: String?)
