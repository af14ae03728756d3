// Stand-in for a Compose runtime owner type under its R8 name; the slot-table removal only tells it apart from other
// owners of a recompose scope.
package u2

class n_2
