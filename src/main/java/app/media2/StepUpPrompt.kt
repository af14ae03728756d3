/*
 * Holds a title and a reason string together with a suspending retry action.
 */
package app.media2

data class StepUpPrompt(val title: String, val reason: String, val retry: suspend () -> Unit)
