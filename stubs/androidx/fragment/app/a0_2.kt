// Stands in for the runtime exception R8 merged under androidx.fragment.app.a0_2 (kotlin's
// NoWhenBranchMatchedException and the like): thrown with no argument, a message or a cause.
package androidx.fragment.app

class a0_2 : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
}
