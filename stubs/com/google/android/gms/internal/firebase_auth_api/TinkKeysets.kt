// Stands in for Tink's keyset classes as shaded into Firebase Auth under their R8 names (Firebase Auth is not served),
// as app.coroutines.CameraController's copy of AndroidKeysetManager.Builder calls them: qe = Keyset (the keyset's bytes;
// t = parseFrom, h(5) = a new builder), e2_2/pe = its builder (a = mergeFrom), b2_2.a = the empty extension registry,
// n1_2/je_2 = KeyTemplate (c = its proto), s3_2.n = a new keyset of one fresh key for a template, m8_2.L = Hex.decode,
// t7_2 = the R8 class merging BinaryKeysetReader (kind 14), KeysetManager (15 from a new keyset, 16 from a builder) and
// AndroidKeysetManager (built from the CameraController builder), with e its class-wide lock.
package com.google.android.gms.internal.firebase_auth_api

import app.coroutines.CameraController
import java.io.InputStream
import java.security.SecureRandom

class qe(@JvmField val bytes: ByteArray) {
    /** dynamicMethod: 5 (NEW_BUILDER) gives an empty builder. */
    fun h(method: Int): Any = when (method) {
        5 -> pe()
        else -> throw UnsupportedOperationException("dynamicMethod $method")
    }

    companion object {
        @JvmStatic
        fun t(stream: InputStream, registry: b2_2?): qe = qe(stream.readBytes())
    }
}

open class e2_2 {
    @JvmField var bytes = ByteArray(0)

    fun a(message: qe): e2_2 {
        bytes = message.bytes.copyOf()
        return this
    }

    fun build(): qe = qe(bytes.copyOf())
}

class pe : e2_2()

class b2_2 private constructor() {
    companion object {
        @JvmField
        val a = b2_2()
    }
}

open class n1_2(@JvmField val typeUrl: String) {
    fun c(): Any = this
}

class je_2(typeUrl: String) : n1_2(typeUrl)

object s3_2 {
    private val random = SecureRandom()

    /** A keyset holding one fresh 32-byte key for the template. */
    @JvmStatic
    fun n(template: Any?): qe {
        val typeUrl = (template as? n1_2)?.typeUrl.orEmpty().toByteArray()
        val key = ByteArray(32).also { random.nextBytes(it) }
        return qe(typeUrl + byteArrayOf(0) + key)
    }
}

object m8_2 {
    @JvmStatic
    fun L(hex: String): ByteArray {
        require(hex.length % 2 == 0) { "Expected a string of even length" }
        return ByteArray(hex.length / 2) { i ->
            val high = Character.digit(hex[2 * i], 16)
            val low = Character.digit(hex[2 * i + 1], 16)
            require(high >= 0 && low >= 0) { "input is not hexadecimal" }
            (high * 16 + low).toByte()
        }
    }

    @JvmStatic
    fun encode(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
}

class t7_2 {
    @JvmField val kind: Int
    private val source: Any?

    constructor(source: Any?, kind: Int) {
        this.source = source
        this.kind = kind
    }

    /** AndroidKeysetManager: the keyset manager the builder ended with. */
    constructor(builder: CameraController) {
        this.source = builder.boundUseCases as t7_2
        this.kind = 17
    }

    /** BinaryKeysetReader.read (kind 14). */
    fun read(): qe = qe((source as InputStream).readBytes())

    /** The managed keyset (kinds 15, 16, and the Android manager's). */
    fun keyset(): qe = when (source) {
        is qe -> source
        is e2_2 -> source.build()
        is t7_2 -> source.keyset()
        else -> throw IllegalStateException("no keyset")
    }

    companion object {
        @JvmField
        val e = Any()
    }
}
