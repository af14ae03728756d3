// Stands in for Compose ui's OwnedLayer (internal) under its R8 name: the layers an owner keeps in its lists.
package f4

interface h2_2
