// Stand-in for kotlinx.serialization's element marker (ElementMarker) under the name app.serialization gives it: the
// last answer to whether an element is required yet nullable.
package app.serialization

class DescriptorElement {
    @JvmField var absentNullable: Boolean = false
}
