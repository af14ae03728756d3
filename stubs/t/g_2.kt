// Stand-in for a library event under its R8 name (t.g_2, found nowhere); nothing reads its parts.
package t

class g_2
