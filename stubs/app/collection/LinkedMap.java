// Stands in for a map type of an unserved library (real name not known) under the name app.collection gives it:
// ModuleLoader's two-argument constructor takes one and ignores it.
package app.collection;

public interface LinkedMap {
}
