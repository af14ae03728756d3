/*
 * Accepts the files that belong to baseName. In mode 0, it accepts baseName or baseName.xml. In
 * any other mode, it accepts baseName, baseName-journal, or any name starting with baseName-.
 */
package app.chat2

import java.io.File
import java.io.FileFilter

class DatabaseFileFilter(
    val baseName: String,
    val mode: Int,
) : FileFilter {
    override fun accept(file: File): Boolean {
        return when (mode) {
            0 -> file.name.removeSuffix(".xml") == baseName
            else -> {
                file.name.removeSuffix("-journal") == baseName ||
                    file.name.startsWith("$baseName-")
            }
        }
    }
}
