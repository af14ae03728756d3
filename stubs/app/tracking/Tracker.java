// Stands in for a type of an unserved library (real name not known) under the name app.tracking gives it:
// ModuleLoader's two-argument constructor takes one and ignores it.
package app.tracking;

public interface Tracker {
}
