// Stand-in for emoji2's MetadataRepo.create under the R8 name the tree's merged code gives it (served library):
// g(typeface, buffer) = MetadataRepo.create(typeface, buffer).
package com.google.firebase.messaging

import android.graphics.Typeface
import androidx.emoji2.text.MetadataRepo
import java.nio.ByteBuffer

object b0_2 {
    @JvmStatic
    fun g(typeface: Typeface, buffer: ByteBuffer): MetadataRepo = MetadataRepo.create(typeface, buffer)
}
