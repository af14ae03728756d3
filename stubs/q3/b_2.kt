// Stand-in for Compose ui-graphics' GraphicsLayer under its R8 name (LambdaDispatch kind 12 hands it to a draw
// block); only its type is used.
package q3

class b_2
