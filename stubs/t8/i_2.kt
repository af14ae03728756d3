// Stand-in for the object LambdaDispatch kind 19 closes over while it clears a node tree (under its R8 name); only
// its type is used.
package t8

class i_2
