/*
 * Pairs the next permission request state, possibly null, with an effect that defaults to NONE.
 */
package app.call4

data class IncomingCallPermissionTransition(
    val state: IncomingCallPermissionRequest?,
    val effect: PermissionEffect = PermissionEffect.NONE,
)
