// Stand-in for foundation's ScrollingLogic nested-scroll scope (internal to Compose) under its R8 name: a = the
// ScrollingLogic it scrolls.
package z1

class o1_2(@JvmField val a: q1_2)
