// Stand-in for Compose foundation's ScrollingLogic nested-scroll scope (internal, R8 name z1.o1_2): a, the scrolling
// logic whose scrolls it runs.
package z1

class o1_2(@JvmField val a: q1_2)
