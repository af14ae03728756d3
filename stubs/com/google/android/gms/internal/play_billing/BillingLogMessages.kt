// Stand-in for Play Billing's internal telemetry protos (protobuf-lite messages and their builders, in
// com.google.android.gms.internal.play_billing under zz names) under the R8 names that app.media2.BillingEventLogger
// gives them: each message keeps its fields by name; l() is toBuilder, a builder's b is the message it fills,
// c() copies it before a write (copyOnWrite) and a() hands it out (build). Only the fields the logger sets.
package com.google.android.gms.internal.play_billing

/** GeneratedMessageLite: the fields set on this message. */
abstract class LogMessage {
    @JvmField
    val fields = LinkedHashMap<String, Any?>()

    /** A message of the same type with no field set. */
    protected abstract fun empty(): LogMessage

    fun copy(): LogMessage = empty().also { it.fields.putAll(fields) }

    /** toBuilder. */
    open fun l(): LogBuilder = LogBuilder(this)

    /** The transport's payload: the message's text form (the library writes the protobuf wire form). */
    fun toByteArray(): ByteArray = toString().toByteArray()

    override fun toString(): String = javaClass.simpleName + fields
}

/** GeneratedMessageLite.Builder. */
open class LogBuilder(message: LogMessage) {
    /** The message being filled. */
    @JvmField
    var b: LogMessage = message
    private var built = true

    /** copyOnWrite: a message already handed out is copied before it changes. */
    fun c() {
        if (built) {
            b = b.copy()
            built = false
        }
    }

    /** build. */
    fun a(): LogMessage {
        built = true
        return b
    }

    protected fun set(name: String, value: Any?) {
        c()
        b.fields[name] = value
    }
}

/** The client info every log message carries: the connection status and, per message, the elapsed time. */
class m3_2 : LogMessage() {
    override fun empty() = m3_2()

    override fun l(): LogBuilder = l3_2(this)

    companion object {
        /** setStatus. */
        @JvmStatic
        fun B(message: m3_2, status: Int) {
            message.fields["status"] = status
        }
    }
}

/** m3_2's builder. */
class l3_2(message: m3_2) : LogBuilder(message) {
    /** setElapsedMillis. */
    fun f(elapsed: Long) = set("elapsedMillis", elapsed)
}

/** An API call's event, with its details. */
class c3_2 : LogMessage() {
    override fun empty() = c3_2()

    override fun l(): LogBuilder = b3_2(this)

    /** getDetails: the set details, or empty ones. */
    fun t(): r3_2 = fields["details"] as r3_2? ?: r3_2()

    companion object {
        /** setDetails. */
        @JvmStatic
        fun o(message: c3_2, details: r3_2) {
            message.fields["details"] = details
        }
    }
}

/** c3_2's builder. */
class b3_2(message: c3_2) : LogBuilder(message)

/** An event's details. */
class r3_2 : LogMessage() {
    override fun empty() = r3_2()

    override fun l(): LogBuilder = p3_2(this)

    companion object {
        /** Sets the flag the logger passes with the timing. */
        @JvmStatic
        fun p(message: r3_2, flag: Boolean) {
            message.fields["flag"] = flag
        }
    }
}

/** r3_2's builder. */
class p3_2(message: r3_2) : LogBuilder(message)

/** A billing result: response code and debug message. */
class g3_2 : LogMessage() {
    override fun empty() = g3_2()

    class Builder(message: g3_2) : LogBuilder(message)

    companion object {
        /** newBuilder. */
        @JvmStatic
        fun p(): Builder = Builder(g3_2())

        /** setResponseCode. */
        @JvmStatic
        fun o(message: g3_2, responseCode: Int) {
            message.fields["responseCode"] = responseCode
        }

        /** setDebugMessage. */
        @JvmStatic
        fun r(message: g3_2, debugMessage: String?) {
            message.fields["debugMessage"] = debugMessage
        }
    }
}

/** The kinds of logged action (only the one the logger names). */
enum class i3_2 {
    IN_APP_BILLING_RESULT_UPDATE_ACTION,
}

/** A logged action: its type tag, its kind, the result it reports or the purchase event it carries. */
class k3_2 : LogMessage() {
    override fun empty() = k3_2()

    class Builder(message: k3_2) : LogBuilder(message)

    companion object {
        /** newBuilder. */
        @JvmStatic
        fun o(): Builder = Builder(k3_2())

        /** setType. */
        @JvmStatic
        fun t(message: k3_2, type: Int) {
            message.fields["type"] = type
        }

        /** setAction. */
        @JvmStatic
        fun p(message: k3_2, action: i3_2) {
            message.fields["action"] = action
        }

        /** setResult. */
        @JvmStatic
        fun q(message: k3_2, result: g3_2) {
            message.fields["result"] = result
        }

        /** clearAction: a purchase event is no result update. */
        @JvmStatic
        fun r(message: k3_2) {
            message.fields.remove("action")
        }

        /** setPurchaseEvent. */
        @JvmStatic
        fun s(message: k3_2, event: x3_2?) {
            message.fields["purchaseEvent"] = event
        }
    }
}

/** A purchase event. */
class x3_2 : LogMessage() {
    override fun empty() = x3_2()
}

/** Session info. */
class h3_2 : LogMessage() {
    override fun empty() = h3_2()
}

/** A custom event. */
class z3_2 : LogMessage() {
    override fun empty() = z3_2()
}

/** Error details. */
class a4_2 : LogMessage() {
    override fun empty() = a4_2()
}

/** Event details logged with their own client info. */
class e3_2 : LogMessage() {
    override fun empty() = e3_2()
}

/** The log message the transport sends: the client info and one payload. */
class t3_2 : LogMessage() {
    override fun empty() = t3_2()

    class Builder(message: t3_2) : LogBuilder(message) {
        /** setClientInfo. */
        fun d(clientInfo: m3_2?) = set("clientInfo", clientInfo)
    }

    companion object {
        /** newBuilder. */
        @JvmStatic
        fun q(): Builder = Builder(t3_2())

        @JvmStatic
        fun t(message: t3_2, info: h3_2?) {
            message.fields["sessionInfo"] = info
        }

        @JvmStatic
        fun u(message: t3_2, action: k3_2) {
            message.fields["action"] = action
        }

        @JvmStatic
        fun o(message: t3_2, event: z3_2?) {
            message.fields["customEvent"] = event
        }

        @JvmStatic
        fun p(message: t3_2, details: a4_2) {
            message.fields["errorDetails"] = details
        }

        @JvmStatic
        fun r(message: t3_2, event: c3_2) {
            message.fields["event"] = event
        }

        @JvmStatic
        fun s(message: t3_2, details: e3_2) {
            message.fields["details"] = details
        }
    }
}
