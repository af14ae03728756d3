// Stand-in for Compose runtime's CompositionImpl (internal) under its R8 name, with the one member the Recomposer's
// write observer calls: z records a state object written during composition.
package u2

interface w_2 {
    fun z(value: Any?)
}
