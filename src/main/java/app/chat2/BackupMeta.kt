/*
 * Backup metadata; by default exists is false and sizeBytes is zero.
 */
package app.chat2

data class BackupMeta(val exists: Boolean = false, val sizeBytes: Long = 0, val sha256: String = "", val updatedAt: String = "")
