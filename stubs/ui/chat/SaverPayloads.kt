// Stands in for the payload types of R8-merged saver lambdas (ContentFactory variants 1 to 3, copied from a library
// and found nowhere else): an annotation whose value is saved beside a fresh marker, and the marker.
package ui.chat

class AnnotationItem(val value: Any?)

class SaveMarker
