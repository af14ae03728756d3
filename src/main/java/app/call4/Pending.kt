/*
 * Bundles a timeout in milliseconds with a timeout callback and a one-argument operation.
 */
package app.call4

public data class Pending(
	public val timeoutMs: Long,
	public val onTimeout: () -> Unit,
	public val operation: (Any?) -> Unit,
)
