package app.upload

/** Size caps for what the app uploads. */
object UploadLimits {
    /** A picked file is copied up to 50 MiB; anything larger is refused ("Medya en fazla 50 MB olabilir"). */
    const val maxUploadBytes: Long = 52_428_800L
}
