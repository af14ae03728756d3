// Stands in for Compose runtime's Recomposer.State under its R8 name (the real enum).
package u2

typealias r1_2 = androidx.compose.runtime.Recomposer.State
