// Stand-in for the Compose ui object LambdaDispatch kind 10 closes over (under its R8 name); only its type is used.
package g4

class z1_2
