// Stand-in for a Compose lazy-layout internal under the name app.layout gives it: what an ItemArranger
// arranges by (nothing in the tree reads it).
package app.layout

interface ArrangeSpec
