// Stand-in for Compose ui's Owner (the nodes' owner, an AndroidComposeView; internal to Compose) under its R8 name.
// The code only casts to it and hands it on, so it is any object here; CompositionLocalsProvider casts it back.
package f4

typealias s1_2 = Any
