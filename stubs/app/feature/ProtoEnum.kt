// Stands in for a LiveKit protobuf enum (not served; which one the copy converts to is not known, so no constant of
// it is named here) under the name app.feature gives it: forNumber finds the constant of a wire number, null when
// none has it.
package app.feature

enum class ProtoEnum(val number: Int) {
    UNRECOGNIZED(-1);

    companion object {
        @JvmStatic
        fun forNumber(value: Int): ProtoEnum? = entries.firstOrNull { it != UNRECOGNIZED && it.number == value }
    }
}
