// Stand-in for Compose's Constraints as a value holder around its packed form.
package app.unit

data class PackedConstraints(val packed: Long)
