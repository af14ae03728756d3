// Stands in for protobuf-javalite's Internal.ListAdapter.Converter (not served) under the name app.audio gives it:
// turns a repeated enum field's stored number into its enum constant.
package app.audio;

public interface Converter {
    Object convert(Object from);
}
