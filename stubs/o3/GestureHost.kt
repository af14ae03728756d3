// Stands in for the R8-named view that hosts a gesture detector (o3); the callers only pass it on.
package o3

interface GestureHost
