package app.crypto

/**
 * Only dh, n and pn are required; every other field is nullable.
 */
data class Header(
    val dh: String,
    val n: Int,
    val pn: Int,
    val spkId: Int?,
    val opkId: Int?,
    val pqId: Int?,
    val pqCt: String?,
    val v: Int?,
)
